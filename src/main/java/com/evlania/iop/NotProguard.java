package com.evlania.iop;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 告诉proguard类文件不需要混淆。 该注释可加在类、接口、方法、构造函数、变量等上。
 * 
 */
@Retention(RetentionPolicy.CLASS)
@Target(value = { ElementType.TYPE, ElementType.METHOD, ElementType.CONSTRUCTOR, ElementType.FIELD })
@NotProguard
public @interface NotProguard
{

}
