/*
 * Static helpers that multiply, divide and round doubles through BigDecimal, plus a shared Random
 * for integers in an inclusive range.
 */
package com.hc360.imgup.common.util;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Random;

/**
 * 精确的浮点数运算（BigDecimal）及随机整数
 */
public class Arith {

	private static final Random random = new Random();

	private Arith() {
	}

	/**
	 * 乘法
	 */
	public static double mul(double v1, double v2) {
		// Going through Double.toString gives the shortest decimal form, so mul(0.1, 3) returns
		// 0.3 rather than 0.30000000000000004.
		return new BigDecimal(Double.toString(v1)).multiply(new BigDecimal(Double.toString(v2))).doubleValue();
	}

	/**
	 * 除法，结果保留 scale 位小数，四舍五入
	 */
	public static double div(double v1, double v2, int scale) {
		// div(1, 3, 2) returns 0.33, and a v2 of 0 throws ArithmeticException.
		return new BigDecimal(Double.toString(v1)).divide(new BigDecimal(Double.toString(v2)), scale, RoundingMode.HALF_UP).doubleValue();
	}

	/**
	 * 四舍五入保留 scale 位小数
	 */
	public static double round(double v, int scale) {
		return new BigDecimal(Double.toString(v)).setScale(scale, RoundingMode.HALF_UP).doubleValue();
	}

	/**
	 * min 到 max 之间（含两端）的随机整数
	 */
	public static int rand(int min, int max) {
		// rand(1, 12) calls nextInt(12), which gives 0 to 11, then adds 1. If max is below min,
		// the bound is not positive and nextInt throws IllegalArgumentException.
		return min + random.nextInt(max - min + 1);
	}
}
