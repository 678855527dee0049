/*
 * Calls BaseOperation's protected readers through a Query instance, which compiles because the
 * test shares BaseOperation's package, and calls IdentifierQuoter and the static DateFormatter
 * helpers directly. Each case builds its inputs with ctx, so nothing touches a database.
 */
package GarvaDor;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;

import belvomex.RSBContext;
import belvomex.garvador.Query;

/**
 * The input readings of BaseOperation, identifier quoting and the date and name helpers.
 */
class RulesTest {
	/**
	 * Splits each "name=value" string at its first '=', so a value may itself contain '='. A
	 * string with no '=' makes indexOf return -1 and substring throw. Repeating a name appends
	 * another value through setAttr.
	 */
	static RSBContext ctx(String... inputs) {
		RSBContext ctx = new RSBContext();
		for (String input : inputs) {
			int eq = input.indexOf('=');
			ctx.getInputItem().setAttr(input.substring(0, eq), input.substring(eq + 1));
		}
		return ctx;
	}

	@Test
	void splitInputTrimsPartsAndKeepsInnerEmptyOnes() {
		Query op = new Query();
		assertArrayEquals(new String[] {"a", "b"}, op.splitInput(ctx("cols= a, b,"), "cols"));
		assertArrayEquals(new String[] {"", "a"}, op.splitInput(ctx("cols=,a"), "cols"));
		// "cols=" stores an empty string and ctx() stores nothing, so both of splitInput's early
		// returns are covered.
		assertArrayEquals(new String[0], op.splitInput(ctx("cols="), "cols"));
		assertArrayEquals(new String[0], op.splitInput(ctx(), "cols"));
	}

	@Test
	void prefixedInputsDropThePrefixAndLowercaseKeys() {
		Query op = new Query();
		// "other=x" lies outside the rec: prefix, so the table holds only the one key.
		Hashtable h = op.getPrefixedInputs(ctx("rec:Name= Ann ", "other=x"), "rec", true);
		assertEquals(1, h.size());
		assertEquals("Ann", h.get("name"));
		assertEquals(" Ann ", op.getPrefixedInputs(ctx("rec:Name= Ann "), "rec", false).get("name"));
		// With no rec: attribute at all, the result is null, not an empty table.
		assertNull(op.getPrefixedInputs(ctx("other=x"), "rec", true));
	}

	@Test
	void returnRowsReadsYesNoAutoIgnoringCase() {
		Query op = new Query();
		assertEquals(0, op.getReturnRows(ctx("returnrows=Yes")));
		assertEquals(1, op.getReturnRows(ctx("returnrows=NO")));
		assertEquals(2, op.getReturnRows(ctx("returnrows=auto")));
		assertEquals(-1, op.getReturnRows(ctx("returnrows=maybe")));
		// A missing input reaches the null branch, not the unmatched-value branch above.
		assertEquals(-1, op.getReturnRows(ctx()));
	}

	@Test
	void identifierQuoterWrapsAndRefusesEmptyNames() {
		IdentifierQuoter q = new IdentifierQuoter();
		assertEquals("[id]", q.quoteIdentifier("id"));
		assertEquals("id", q.quoteIfNeeded("id"));
		// A name containing a space is bracketed even though quoteAll is still off.
		assertEquals("[order id]", q.quoteIfNeeded("order id"));
		q.setQuoteAll(true);
		assertEquals("[id]", q.quoteIfNeeded("id"));
		SqliteException e = assertThrows(SqliteException.class, () -> q.quoteIdentifier(""));
		// The expected message shows the "identifier: " prefix in front of the text.
		assertEquals("identifier: Identifier name not specified in query.", e.getMessage());
	}

	@Test
	void toValidNameReplacesInvalidCharactersAndKeepsFirstColon() {
		// The expected outputs show that the first colon is kept and a later one becomes '_',
		// while an existing "__" inside the name stays.
		assertEquals("a_b:c_d__e", DateFormatter.toValidName("a b:c:d__e"));
		assertEquals("x_", DateFormatter.toValidName("x_ $"));
		assertEquals("x_", DateFormatter.toValidName("x $_"));
		// As with the two cases above, an ending of replaced characters comes out as a single '_'.
		assertEquals("count_", DateFormatter.toValidName("count(*)"));
	}

	@Test
	void parseDateFallsBackThroughKnownFormats() {
		assertEquals(new Date(1500000000123L), DateFormatter.parseDate("2017-07-14T02:40:00.123Z"));
		// GregorianCalendar uses the default time zone, so a value without a zone is expected to
		// be read as local time.
		assertEquals(new GregorianCalendar(2020, Calendar.MARCH, 4, 5, 6, 7).getTime(), DateFormatter.parseDate("2020-03-04T05:06:07"));
		assertEquals(new GregorianCalendar(2020, Calendar.MARCH, 4).getTime(), DateFormatter.parseDate("2020-03-04"));
		assertEquals(new Date(0L), DateFormatter.parseDate("116444736000000000"));
		// The second argument has an unterminated quote, so it can't be a valid SimpleDateFormat
		// pattern, and the slashed date is still expected to parse.
		assertEquals(new GregorianCalendar(2020, Calendar.MARCH, 4).getTime(), DateFormatter.parseDate("2020/03/04", "bad'pattern"));
		assertThrows(IllegalArgumentException.class, () -> DateFormatter.parseDate("not a date"));
	}

	@Test
	void formatDateKnowsStandardSpecifiers() {
		Date d = new GregorianCalendar(2020, Calendar.MARCH, 4, 5, 6, 7).getTime();
		assertEquals("2020-03-04T05:06:07", DateFormatter.formatDate(d, "s"));
		// A fixed instant is used here because "r" output is in GMT, and a local-time date would
		// give a different text in each time zone.
		assertEquals("Wed, 04 Mar 2020 05:06:07 GMT", DateFormatter.formatDate(new Date(1583298367000L), "r"));
		assertEquals(Long.toString(DateFormatter.millisToFileTime(d.getTime())), DateFormatter.formatDate(d, "FILE"));
		assertEquals("04/03/2020", DateFormatter.formatDate(d, "dd/MM/yyyy"));
		assertEquals("", DateFormatter.formatDate(null, "s"));
	}
}
