/*
 * Part of the host stand-in: the one database transaction of a set's save(), which the related
 * sets saved with it join. What runs after the commit or the rollback is kept here.
 */
package psdi.mbo;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;
import java.util.Collections;

class Transaction {
	final Connection con;
	final Set<Mbo> deleted = Collections.newSetFromMap(new IdentityHashMap<>());
	final List<Runnable> onCommit = new ArrayList<>();
	final List<Runnable> onRollback = new ArrayList<>();

	Transaction(Connection con) {
		this.con = con;
	}
}
