/*
 * Checks that SQLiteDao.updateEntity writes every mapped column of one Player row and leaves the
 * other rows alone, working on databases DbFactory unpacks from the app's assets.
 */
package hfg.orm;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import db.DbFactory;
import db.core.Player;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SQLiteDaoTest {

	/**
	 * Joins the fields in column order into one string, so a single assert compares a whole row.
	 */
	private static String row(Player p) {
		return p._id + " " + p.name + " " + p.hp + " " + p.mp + " " + p.attack + " " + p.speed
				+ " " + p.defense + " " + p.combo_id + " " + p.unlock + " " + p.price;
	}

	@Test
	public void updateEntityWritesEveryFieldOfItsRowOnly() {
		Application app = RuntimeEnvironment.getApplication();
		// Sets up the database folder and then unpacks the databases from assets, before any DAO
		// is asked for.
		DbFactory.getInstance().initDbFolder(app);
		DbFactory.getInstance().initDbFiles(app.getAssets());
		@SuppressWarnings("unchecked")
		SQLiteDao<Player> dao = DbFactory.getInstance().getCoreDbORM(Player.class);
		// The selection is given with a placeholder bound to "2" here and as a literal "_id=2"
		// below, so both forms are used.
		Player mei = dao.querySingleEntity("_id=?", new String[] { "2" }, null, null, null);
		assertEquals("2 mei 90 80 18 7 4 1 false 500", row(mei));

		mei.name = "rin";
		mei.hp = 1;
		mei.mp = 2;
		mei.attack = 3;
		mei.speed = 4;
		mei.defense = 5;
		mei.combo_id = 6;
		mei.unlock = true;
		// Every field gets a new value, including unlock going from false to true, so any column
		// the update skips shows up in the read-back.
		mei.price = 7;
		dao.updateEntity(mei);

		assertEquals("2 rin 1 2 3 4 5 6 true 7", row(dao.querySingleEntity("_id=2", null, null, null, null)));
		// Rows ordered by _id show row 1 with its original values, so the update touched only _id
		// 2.
		assertEquals("1 kenji 100 60 20 6 5 1 true 200", row(dao.query(null, null, null, null, "_id").get(0)));
	}
}
