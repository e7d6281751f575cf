package com.pelrinex.beauty.api.vo;

/**
 * What an engine needs before init beyond the context; the GPU engine needs nothing more.
 */
public class PLVBeautyInitParam {
}
