package com.bridanor.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import support.AppTest;

/**
 * Tests the database helpers on Robolectric's SQLite. A Model whose OnTableNotExistListener builds
 * a goods table with TableStruct adds, updates, deletes and queries rows through chained where,
 * field, order, limit and page calls. NoteSQLite, an AbsSQLite subclass, builds its note table in
 * initSQLite with the SQL builder. row turns key/value pairs into ContentValues for both.
 */
public class TablesTest extends AppTest {

	/** A caller's helper, written as an app writes one. */
	static class NoteSQLite extends AbsSQLite {
		NoteSQLite(Context context) {
			super(context, "notes.db", null, DB_VERSION);
			// The test reads this name back through getTableName.
			setTableName("note");
		}

		@Override
		public void initSQLite(SQLiteDatabase db) {
			createTableStartSql()
					.addFieldSql("id", "INTEGER", true, true)
					.addFieldSql("title", "TEXT")
					.addFieldSql("body", "TEXT", false)
					.createTableEndSql()
					.execute();
		}
	}

	static ContentValues row(Object... kv) {
		ContentValues cv = new ContentValues();
		for (int i = 0; i < kv.length; i += 2) {
			// Keys and values alternate, and every value is stored as a string, so price 10
			// becomes "10". An odd count fails on the missing value.
			cv.put((String) kv[i], String.valueOf(kv[i + 1]));
		}
		return cv;
	}

	@Test
	public void aModelCreatesItsTableAndAddsSavesSelectsFindsAndDeletesRows() {
		Model m = new Model(RuntimeEnvironment.getApplication(), "shop.db", "goods", new OnTableNotExistListener() {
			@Override
			public void onCreateTable(Model model) {
				new TableStruct("goods").begin().putAutoincrementField("id").putVarcharField("name", 20)
						.putIntegerField("price").end().create(model);
			}
		});
		for (int i = 1; i <= 5; i++) {
			// add returns the new row's id, 1 to 5 in order.
			assertEquals(i, m.add(row("name", "g" + i, "price", i * 10)));
		}
		assertEquals(1, m.where("name='g2'").save(row("price", 99)));
		assertEquals(1, m.where("id=5").delete());

		// The rows left, by price descending, are g2 99, g4 40, g3 30 and g1 10. With limit 2,
		// page(1) is the second pair, so g3 comes first.
		List<Map<String, String>> page = m.field("name,price").where("price>0").order("price DESC").limit("2").page(1).selectMap();
		assertEquals(2, page.size());
		assertEquals("g3", page.get(0).get("name"));
		assertEquals("30", page.get(0).get("price"));
		// Ordering by id makes findMap return g1, the lowest id.
		assertEquals("g1", m.order("id").findMap().get("name"));
		assertEquals("99", m.getFieldContentValues("name", "g2").getAsString("price"));
		// Five rows were added and one was deleted.
		assertEquals(4, m.selectList().size());
		m.close();
	}

	@Test
	public void aCallersAbsSQLiteSubclassBuildsItsTableAndKeepsRows() {
		NoteSQLite s = new NoteSQLite(RuntimeEnvironment.getApplication());
		s.initDb();
		assertEquals("note", s.getTableName());
		// insert and add both return the new id.
		assertEquals(1, s.insert(row("title", "a")));
		assertEquals(2, s.add(row("title", "b", "body", "x")));
		assertTrue(s.haveVaule("title", "b"));
		assertFalse(s.haveVaule("title", "c"));
		// Sets body to y where title is a, which changes one row.
		assertEquals(1, s.setField("title=?", new String[] {"a"}, "body", "y"));
		assertEquals(1, s.save(row("title", "B"), "id=2"));
		// The cursor holds the rows whose body is y, which is only the row titled a.
		Cursor c = s.getField("body", "y");
		assertTrue(c.moveToFirst());
		assertEquals("a", c.getString(c.getColumnIndex("title")));
		c.close();
		assertTrue(s.haveVaule("title", "B"));
		s.close();
	}
}
