package com.pelrinex.foundationsdk.net.retrofit;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 配合{@link HeaderInjectCallAdapter}使用该注解，在此注解后面的对象中，targetField字段名即会自动改成此接口headerName字段对应header的值
 * 注意该注解只支持在Observable里面使用，不支持Call里面使用
 */
@Retention(value = RetentionPolicy.RUNTIME)
@Target(value = ElementType.METHOD)
public @interface InjectResponseHeader {
    //要获取http接口返回的header名称
    String headerName();

    //接口数据对象的属性名。
    // 例如
    // @InjectResponseHeader(headerName = "x-header-date", targetField = "serverTime")
    // Observable<GetTimeData> getTest(@Body Map map);
    //接口数据对象是
    //class GetTimeData {
    //    public String serverData;//此字段值是亿api返回的真实字段，请勿随便修改
    //    public String serverTime;//此字段为客户端默认无值，HeaderInjectCallAdapter会自动查找http header中headerName对应的值，填入此处
    //}
    String targetField();
}
