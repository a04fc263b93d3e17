package de.prinotor.puppetry.controller;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

import lombok.SneakyThrows;

import org.apache.commons.lang.StringUtils;

/**
 * Reads a value out of the arguments or the response of a connector call by a path of dot-separated
 * steps: "[n]" takes the n-th element of an array or list, a name takes the property of that name
 * (its getter, else its field). E.g. "[0].signRequest.[0].document.base64Data.value" on the
 * arguments of SignDocument. A path that cannot be followed throws IllegalArgumentException.
 */
public final class ParameterPathResolver {

	private ParameterPathResolver() {
	}

	public static Object resolve(String path, Object root) {
		Object current = root;
		for (String step : StringUtils.split(path, '.')) {
			if (current == null) {
				throw new IllegalArgumentException("Path [" + path + "] reaches null before [" + step + "]");
			}
			current = step.startsWith("[") && step.endsWith("]")
					? element(path, current, step.substring(1, step.length() - 1))
					: property(path, current, step);
		}
		return current;
	}

	private static Object element(String path, Object container, String index) {
		int i;
		try {
			i = Integer.parseInt(index);
		} catch (NumberFormatException e) {
			throw new IllegalArgumentException("Path [" + path + "] has no index in [" + index + "]", e);
		}
		if (container instanceof List && i >= 0 && i < ((List<?>) container).size()) {
			return ((List<?>) container).get(i);
		}
		if (container.getClass().isArray() && i >= 0 && i < Array.getLength(container)) {
			return Array.get(container, i);
		}
		throw new IllegalArgumentException("Path [" + path + "] has no element [" + i + "] in " + container.getClass().getName());
	}

	@SneakyThrows
	private static Object property(String path, Object bean, String name) {
		String suffix = StringUtils.capitalize(name);
		for (Method method : bean.getClass().getMethods()) {
			if (method.getParameterCount() == 0
					&& (method.getName().equals("get" + suffix) || method.getName().equals("is" + suffix))) {
				return method.invoke(bean);
			}
		}
		for (Class<?> type = bean.getClass(); type != null; type = type.getSuperclass()) {
			try {
				Field field = type.getDeclaredField(name);
				field.setAccessible(true);
				return field.get(bean);
			} catch (NoSuchFieldException e) {
				// look in the superclass
			}
		}
		throw new IllegalArgumentException("Path [" + path + "] has no property [" + name + "] in " + bean.getClass().getName());
	}
}
