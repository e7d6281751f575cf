package com.pelrinex.foundationsdk.sign;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 请求体需要加密（跟随全局开关 {@link PLVSignCreator#isEncryptRequestEnabled()}）
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface PLVEncryptRequestTag {
}
