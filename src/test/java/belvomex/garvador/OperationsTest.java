/*
 * Runs each operation against a SQLite file in a per-test temporary folder, seeded before every
 * test with a people table of three rows. All calls go through run, which puts database and driver
 * first and then the test's own inputs, so a test can add values but never replace those two.
 * Results come from the items pushed into the context, failures arrive as RSBException messages,
 * and names reads the table back to show what a write did or, after a refused call, did not do.
 */
package belvomex.garvador;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Vector;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import belvomex.RSBContext;
import belvomex.RSBException;
import belvomex.RSBItem;
import belvomex.RSBOperation;

/**
 * Runs each operation as the engine does: created by its class, handed an RSBContext holding the
 * inputs, then the pushed items read back.
 */
class OperationsTest {
	@TempDir
	Path dir;
	/**
	 * Passed as the database input by run. databasePathWinsOverConn sets it to "" so that only
	 * conn names a database.
	 */
	String db;

	@BeforeEach
	void createTable() {
		db = dir.resolve("people.db").toString();
		// The integer primary key numbers the rows Ann 1, Bob 2 and Cid 3, with ages 31, 25 and
		// 40. The later sort and filter traces rely on these values.
		run(new Query(), "returnrows=NO", "query=create table people (id integer primary key, name text, age integer, photo blob)");
		run(new Query(), "returnrows=NO", "query=insert into people (name, age) values ('Ann', 31), ('Bob', 25), ('Cid', 40)");
	}

	/**
	 * getInput returns an attribute's first value, so a test input repeating database or driver is
	 * stored behind run's value and has no effect. Exceptions from exec propagate to the caller,
	 * where assertThrows catches them.
	 */
	Vector run(RSBOperation op, String... inputs) {
		RSBContext ctx = new RSBContext();
		ctx.getInputItem().setAttr("database", db);
		ctx.getInputItem().setAttr("driver", "org.sqlite.JDBC");
		for (String input : inputs) {
			int eq = input.indexOf('=');
			ctx.getInputItem().setAttr(input.substring(0, eq), input.substring(eq + 1));
		}
		op.exec(ctx);
		return ctx.getItems();
	}

	/**
	 * Returns the first value of the named attribute of the i-th pushed item, or null if that item
	 * lacks it.
	 */
	static String attr(Vector items, int i, String name) {
		return ((RSBItem) items.get(i)).getAttr(name);
	}

	/**
	 * Joins the matching names with commas in id order, giving "" when no row matches.
	 */
	String names(String where) {
		Vector items = run(new Query(), "returnrows=AUTO", "query=select name from people " + where + " order by id");
		String s = "";
		for (int i = 0; i < items.size(); i++) s += (i > 0 ? "," : "") + attr(items, i, "name");
		return s;
	}

	@Test
	void queryReturnsRowsWithTypedParameterAndPaging() {
		// age > 20 matches all three rows, ordered Bob 25, Ann 31, Cid 40. fromrow=1 skips Bob,
		// which shows that rows are counted from 0, and maxrows=1 keeps only Ann.
		Vector items = run(new Query(), "returnrows=AUTO", "query=select name, age from people where age > @1 order by age",
				"paramvalue=20", "paramtype=Integer", "fromrow=1", "maxrows=1");
		assertEquals(1, items.size());
		assertEquals("Ann", attr(items, 0, "name"));
		assertEquals("31", attr(items, 0, "age"));
	}

	@Test
	void queryWithoutRowsReportsAffectedRows() {
		// Only Ann (31) and Cid (40) are over 30, so two rows are affected.
		Vector items = run(new Query(), "returnrows=AUTO", "query=update people set age = age + 1 where age > 30");
		assertEquals("2", attr(items, 0, "affectedrows"));
	}

	@Test
	void queryWritesBlobIntoOutputFolder() throws Exception {
		run(new Query(), "returnrows=NO", "query=update people set photo = x'0102ff' where name = 'Ann'");
		File out = dir.resolve("out").toFile();
		out.mkdir();
		Vector items = run(new Query(), "returnrows=YES", "query=select photo from people where name = 'Ann'",
				"bloboutpath=" + out.getPath() + "/");
		File[] files = out.listFiles();
		assertEquals(1, files.length);
		assertEquals(files[0].getPath(), attr(items, 0, "sqliteblob:photo"));
		assertArrayEquals(new byte[] {1, 2, (byte) 0xff}, Files.readAllBytes(files[0].toPath()));
	}

	@Test
	void queryGivesDateColumnTextAsStoredAndNullAsEmpty() {
		run(new Query(), "returnrows=NO", "query=create table ev (id integer, d date)");
		run(new Query(), "returnrows=NO", "query=insert into ev values (1, '2024-03-05'), (2, NULL)");
		Vector items = run(new Query(), "returnrows=YES", "query=select d from ev order by id");
		assertEquals("2024-03-05", attr(items, 0, "d"));
		// The SQL NULL in the second row is expected as an empty string, not a missing attribute.
		assertEquals("", attr(items, 1, "d"));
	}

	@Test
	void placeholdersAreRewrittenWithoutTakingTheStartOfALongerNumber() {
		// Twelve slots: returnrows, query and ten paramvalue entries, with no paramtype given for
		// any of them.
		String[] inputs = new String[12];
		inputs[0] = "returnrows=YES";
		inputs[1] = "query=select @1 as one, @2 || @3 || @4 || @5 || @6 || @7 || @8 || @9 as mid, @10 as ten";
		for (int i = 1; i <= 10; i++) inputs[i + 1] = "paramvalue=" + i;
		Vector items = run(new Query(), inputs);
		assertEquals("1", attr(items, 0, "one"));
		assertEquals("23456789", attr(items, 0, "mid"));
		// "10" proves @10 binds the tenth value. If @1 had been taken from the start of @10, the
		// column would not read "10".
		assertEquals("10", attr(items, 0, "ten"));
	}

	@Test
	void selectRowFiltersWithOperatorsColumnsSortAndMappings() {
		// map:years=age points the record field years at the age column, so the filter is age < 30
		// and only Bob (25) matches. cols limits the output to name and age, which is why id is
		// absent.
		Vector items = run(new SelectRow(), "table=people", "rec:years=30", "op:years=<", "map:years=age", "cols=name, age", "sort=-age,+name");
		assertEquals(1, items.size());
		assertEquals("Bob", attr(items, 0, "name"));
		assertNull(attr(items, 0, "id"));

		// "%" matches every name, so "not like" returns nothing. The extra spaces in the operator
		// are still accepted.
		items = run(new SelectRow(), "table=people", "rec:name=%", "op:name= not  like", "cols=*", "sort=-age");
		assertEquals(0, items.size());
		items = run(new SelectRow(), "table=people", "rec:name=%", "op:name=like", "cols=*", "sort=-age");
		// sort=-age orders descending: Cid 40, Ann 31, Bob 25.
		assertEquals("Cid", attr(items, 0, "name"));
		assertEquals("Ann", attr(items, 1, "name"));
		assertEquals("Bob", attr(items, 2, "name"));
	}

	@Test
	void insertRowBindsDeclaredTypes() throws Exception {
		Path photo = dir.resolve("photo.bin");
		Files.write(photo, new byte[] {7, 8});
		// rectype:photo=Blob makes the value a file path whose bytes are stored, so hex() later
		// reads "0708". rectype:age=Integer makes typeof() report integer.
		Vector items = run(new InsertRow(), "table=people", "rec:name=Dee", "rec:age=22", "rectype:age=Integer",
				"rec:photo=" + photo, "rectype:photo=Blob");
		assertEquals("1", attr(items, 0, "rowsinserted"));
		items = run(new Query(), "returnrows=YES", "query=select typeof(age) t, hex(photo) h from people where name = 'Dee'");
		assertEquals("integer", attr(items, 0, "t"));
		assertEquals("0708", attr(items, 0, "h"));
	}

	@Test
	void insertFeedInsertsEveryItem() throws Exception {
		Path feed = dir.resolve("feed.xml");
		Files.writeString(feed, "<rss><channel><item><title>Eve</title><years>50</years></item>"
				+ "<item><title>Fay</title><years>60</years></item></channel></rss>");
		// Each rec: value names a feed field rather than giving a literal value. Both feed items
		// become rows, yet only one item with the total count is pushed.
		Vector items = run(new InsertFeed(), "table=people", "feed=" + feed, "rec:name=title", "rec:age=years");
		assertEquals(1, items.size());
		assertEquals("2", attr(items, 0, "rowsinserted"));
		assertEquals("Eve,Fay", names("where age >= 50"));
	}

	@Test
	void updateRowSetsNewValuesOnMatchingRows() {
		// new: gives the values to set and rec: selects the rows, so only Bob changes. newtype
		// makes the stored 26 an integer.
		Vector items = run(new UpdateRow(), "table=people", "new:age=26", "newtype:age=Integer", "rec:name=Bob");
		assertEquals("1", attr(items, 0, "affectedrows"));
		assertEquals("Bob", names("where age = 26 and typeof(age) = 'integer'"));
	}

	@Test
	void deleteRowRemovesMatchingRows() {
		Vector items = run(new DeleteRow(), "table=people", "rec:name=Ann");
		assertEquals("1", attr(items, 0, "rowsdeleted"));
		assertEquals("Bob,Cid", names(""));
	}

	@Test
	void listTablesAndViewsEachListOnlyTheirKind() {
		run(new Query(), "returnrows=NO", "query=create view adults as select * from people");
		Vector tables = run(new ListTables());
		Vector views = run(new ListViews());
		// The adults view must not appear among the tables, and people must not appear among the
		// views.
		assertEquals(1, tables.size());
		assertEquals("people", attr(tables, 0, "name"));
		assertEquals(1, views.size());
		assertEquals("adults", attr(views, 0, "name"));
	}

	@Test
	void listColumnsGivesNameTypeAndKeyFlag() {
		Vector items = run(new ListColumns(), "table=people");
		assertEquals(4, items.size());
		assertEquals("id", attr(items, 0, "columnname"));
		assertEquals("INTEGER", attr(items, 0, "datatype"));
		assertEquals("1", attr(items, 0, "pk"));
		assertEquals("name", attr(items, 1, "columnname"));
		assertEquals("0", attr(items, 1, "pk"));

		run(new Query(), "returnrows=NO", "query=create table pair (a text, b text, c text, primary key (a, b))");
		items = run(new ListColumns(), "table=pair");
		// In a composite key each member column reports pk "1", and the remaining column reports
		// "0".
		assertEquals("1", attr(items, 0, "pk"));
		assertEquals("1", attr(items, 1, "pk"));
		assertEquals("0", attr(items, 2, "pk"));
	}

	@Test
	void infoDeclaresInputsAndOutputs() {
		String info = new InsertRow().info();
		assertTrue(info.contains("<input name='driver' source='sql_driver'"));
		assertTrue(info.contains("default='org.sqlite.JDBC'"));
		assertTrue(info.contains("<input name=rectype:* desc='The data type of a specified attribute of the record.' values='String,Integer,Double,Blob' default='String' />"));
		assertTrue(info.contains("<output name='sqlite:rowsinserted'"));
		assertTrue(new Query().info().contains("<input name=paramtype# "));
		assertTrue(new UpdateRow().info().contains("<input name=newtype:* "));
	}

	@Test
	void unknownOperatorAndTypeNameAreRefused() {
		RSBException e = assertThrows(RSBException.class, () -> run(new SelectRow(), "table=people", "rec:age=1", "op:age=bigger"));
		assertEquals("The operator 'bigger' is not supported.", e.getMessage());
		e = assertThrows(RSBException.class, () -> run(new InsertRow(), "table=people", "rec:age=1", "rectype:age=Date"));
		assertEquals("GarvaDor doesn't support the 'Date' parameter type.", e.getMessage());
	}

	@Test
	void emptyOrMissingTableNameIsRefused() {
		// A table input of only a space is refused just like a missing one, and the check after
		// the second refusal shows that no row was deleted.
		RSBException e = assertThrows(RSBException.class, () -> run(new DeleteRow(), "table= ", "rec:name=Ann"));
		assertEquals("tableName can't be empty.", e.getMessage());
		e = assertThrows(RSBException.class, () -> run(new SelectRow()));
		assertEquals("tableName can't be empty.", e.getMessage());
		assertEquals("Ann,Bob,Cid", names(""));
	}

	@Test
	void feedFieldMissingFromAnItemIsRefused() throws Exception {
		Path feed = dir.resolve("feed.xml");
		Files.writeString(feed, "<rss><channel><item><title>Eve</title></item></channel></rss>");
		RSBException e = assertThrows(RSBException.class,
				() -> run(new InsertFeed(), "table=people", "feed=" + feed, "rec:name=title", "rec:age=years"));
		// The message names the feed field ("years"), not the column it was mapped to.
		assertEquals("The feed field 'years' can't be found.", e.getMessage());
	}

	@Test
	void integerValueThatIsNotANumberIsRefused() {
		RSBException e = assertThrows(RSBException.class,
				() -> run(new InsertRow(), "table=people", "rec:age=old", "rectype:age=Integer"));
		// Parameters are named from p1. The unchanged names list that follows shows the failed
		// insert left no row behind.
		assertEquals("The value of parameter 'p1' is not a valid long value.", e.getMessage());
		assertEquals("Ann,Bob,Cid", names(""));
	}

	@Test
	void databasePathWinsOverConn() {
		String other = dir.resolve("other.db").toString();
		// other.db has no tables, so seeing people shows the database path was used instead of
		// conn.
		Vector items = run(new ListTables(), "conn=jdbc:sqlite:" + other);
		assertEquals("people", attr(items, 0, "name"));
		// With database now empty, run's value carries no path and conn alone selects other.db,
		// where the new table is created and then listed.
		db = "";
		run(new Query(), "conn=jdbc:sqlite:" + other, "returnrows=NO", "query=create table other (a text)");
		assertEquals("other", attr(run(new ListTables(), "conn=jdbc:sqlite:" + other), 0, "name"));
	}
}
