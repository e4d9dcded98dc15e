package com.zalvitor.zhongleyi.ui.event;

/**
 * 刷新分类三级列表
 */
public class MessageEvent {
}
