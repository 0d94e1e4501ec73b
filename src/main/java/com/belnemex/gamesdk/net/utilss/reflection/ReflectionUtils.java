/*
 * Reflection helpers for JsonUtility: a check that a class has a no-argument constructor, and the
 * list of instance fields to fill.
 */
package com.belnemex.gamesdk.net.utilss.reflection;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.Type;

public class ReflectionUtils {
	/**
	 * 检查类型能否由 JSON 填充：需要无参构造方法
	 */
	public static Type discoverType(Class<?> clazz) throws Exception {
		// getDeclaredConstructor throws NoSuchMethodException when there is no such constructor,
		// so the check fails before any parsing starts.
		clazz.getDeclaredConstructor();
		return clazz;
	}

	/**
	 * 类型及其父类中要由 JSON 填充的字段
	 */
	public static java.util.List<Field> fields(Class<?> clazz) {
		java.util.List<Field> list = new java.util.ArrayList<Field>();
		// Walks up the superclass chain and stops before Object, so inherited fields are filled
		// too, with subclass fields listed first.
		for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				int mod = f.getModifiers();
				// Static and synthetic fields, such as an inner class's outer reference, are
				// skipped. The rest are made accessible so private fields can be set.
				if (!Modifier.isStatic(mod) && !f.isSynthetic()) {
					f.setAccessible(true);
					list.add(f);
				}
			}
		}
		return list;
	}
}
