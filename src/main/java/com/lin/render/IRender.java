package com.lin.render;

/*
 * 模版处理器接口
 */
public interface IRender {
}
