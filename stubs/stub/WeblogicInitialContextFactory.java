/*
 * Stand-in for the naming service (JNDI tree) of a WebLogic server, for tests and tries on this
 * machine only. Chosen by src/test/resources/jndi.properties. Every name under "jdbc/" is a data
 * source of the server here: an H2 database in memory named after it, made on first lookup and
 * kept for the JVM. Any other name is not bound.
 */
package stub;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.NameNotFoundException;
import javax.naming.spi.InitialContextFactory;

import org.h2.jdbcx.JdbcDataSource;
import org.springframework.mock.jndi.SimpleNamingContext;

public class WeblogicInitialContextFactory implements InitialContextFactory {

	/** The tree, shared by every context of the JVM as the server's is. */
	private static final Hashtable tree = new Hashtable();

	public Context getInitialContext(Hashtable environment) {
		return new SimpleNamingContext("", tree, environment) {
			public Object lookup(String name) throws NameNotFoundException {
				synchronized (tree) {
					// Any jdbc/ name is bound here; WebLogic binds only configured data sources.
					if (name.startsWith("jdbc/") && !tree.containsKey(name)) {
						JdbcDataSource ds = new JdbcDataSource();
						ds.setURL("jdbc:h2:mem:" + name.substring(5).replaceAll("\\W", "_")
								+ ";DB_CLOSE_DELAY=-1");
						tree.put(name, ds);
					}
				}
				return super.lookup(name);
			}
		};
	}
}
