package com.pelrinex.business.model;

/**
 * 数据对象的标记接口
 */
public interface PLVBaseVO {
}
