package com.velveria.huosx.bean;

/**
 * DataSingleton 中保存的当前老人。DataSingleton 只创建它，其他地方没有读写它的字段。
 */
public class Man {
}
