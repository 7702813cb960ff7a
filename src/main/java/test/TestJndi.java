/*
 * Loads a Spring context from an XML file on the classpath and prints the runtime class of the
 * bean named dataSourceJndiWeblogic.
 */
package test;

import javax.naming.NamingException;

import org.springframework.context.support.FileSystemXmlApplicationContext;

public class TestJndi {

	public static void main(String[] args) throws NamingException {
		FileSystemXmlApplicationContext ctx = new FileSystemXmlApplicationContext(
		"classpath:"
		+ "com/telnoto/uprr/api/hessian/config"
		+ "/"
		+ "remote-service-datasource.xml");
		// Throws if the context defines no bean with this name.
		Object o = ctx.getBean("dataSourceJndiWeblogic");
		System.out.println(o.getClass());
	}

}
