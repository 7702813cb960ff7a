/*
 * Prints every JVM system property, as one map string, to standard output.
 */
package test;

public class TestJavaProperties {

	public static void main(String[] args) {
		System.out.println(System.getProperties());
	}

}
