/*
 * Times two loops that each append 9999 random six-character strings with a counter, first to a
 * default StringBuffer, then to one presized to 150000, printing each final length and elapsed
 * milliseconds.
 */
package test;

import org.apache.commons.lang.RandomStringUtils;

public class TestStringBufferInitialCapacity {

	public static void main(String[] args) {
		long start = System.currentTimeMillis();
		System.out.println("begin>>" + start);
		StringBuffer sb = new StringBuffer();
		int i = 1;
		for (; i < 10000; i++) {
			sb.append(new String(RandomStringUtils.random(6) + ">>>> ")).append
(
					i);
		}

		System.out.println(sb.length());
		long end = System.currentTimeMillis();
		System.out.println("end>>" + end + " >>cost:" + (end - start));

		start = System.currentTimeMillis();
		System.out.println("begin2>>" + start);
		// Each entry is 11 characters plus the counter's digits: 9999*11 + 38889 = 148878, so this
		// capacity never has to grow.
		StringBuffer sb2 = new StringBuffer(150000);
		i = 1;
		for (; i < 10000; i++) {
			sb2
					.append(new String(RandomStringUtils.random(6) + ">>>> "))
					.append(i);
		}
		System.out.println(sb2.length());
		end = System.currentTimeMillis();
		System.out.println("end2>>" + end + " >>cost2:" + (end - start));

	}

}
