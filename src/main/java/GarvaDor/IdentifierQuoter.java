package GarvaDor;

public class IdentifierQuoter
{
	protected boolean forceQuote;
	protected boolean quoteAll;
	protected char[] quoteChars;
	protected String specialChars;

	public IdentifierQuoter()
	{
		// With forceQuote set, quoteIdentifier always wraps. quoteIfNeeded is the only conditional
		// path.
		forceQuote = true;
		quoteAll = false;
		quoteChars = new char[]{'[', ']'};//Default is microsoft sql server chars.
		specialChars = " ";
	}
	public void setQuoteAll(boolean value)
	{
		quoteAll = value;
	}
	/// <summary>
	///  Returns a quoted identifier.
	/// </summary>
	/// <param name="identifier">The identifer to quote.</param>
	/// <returns>Quoted identifier. For example, it returns [identifier] with the default quote chars.</returns>
	public String quoteIdentifier(String identifier)
	{
		String quoted = identifier;

		// needsQuoting runs first even when forced, so a null or empty identifier still throws.
		if (needsQuoting(quoted) || forceQuote)
		{
			quoted = wrap(quoted, quoteChars);
		}

		return quoted;
	}
	/// <summary>
	///  Returns a quoted identifier if <b>needed</b>.
	/// </summary>
	/// <param name="identifier">The identifer to quote.</param>
	/// <returns>Quoted identifier. For example, it returns [identifier] with the default quote chars.</returns>
	public String quoteIfNeeded(String identifier)
	{
		String quoted = identifier;
		if (needsQuoting(quoted))
		{
			// Uses quoteChars directly, so a subclass that overrides wrap only changes
			// quoteIdentifier.
			quoted = quoteChars[0] + quoted + quoteChars[1];
		}

		return quoted;
	}
	/// <summary>
	/// Return whether an identifier should be quoted.
	/// </summary>
	/// <param name="identifier">The identifier.</param>
	protected boolean needsQuoting(String identifier)
	{
		if (identifier == null || identifier.length() == 0)
			throw new SqliteException("identifier: Identifier name not specified in query.");

		if (quoteAll == true) return true;

		// Only characters in specialChars trigger quoting. With the default, "order id" becomes
		// "[order id]" and "id" stays as it is.
		char[] special = specialChars.toCharArray();

		for (int i = 0; i < special.length; ++i)
		{
			if (identifier.indexOf(special[i]) != -1)
				return true;
		}

		return false;
	}
	/// <summary>
	/// Wrap the identifier for quoting.
	/// </summary>
	/// <param name="fieldName">The name to be quoted</param>
	/// <param name="quoteChars">The quotechars char[2]{'[',']'} </param>
	/// <returns>The quoted string. [fieldName]</returns>
	protected String wrap(String fieldName, char[] quoteChars)
	{
		return quoteChars[0] + fieldName + quoteChars[1];
	}
}
