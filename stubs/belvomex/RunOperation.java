// Stand-in for the BelvoMex engine: runs one operation from the shell.
// Usage: RunOperation <operation class> [name=value ...]
// A repeated input is given once per value, as paramvalue#=1 paramvalue#=2.
package belvomex;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RunOperation {
	public static void main(String[] args) throws Exception {
		RSBOperation op = (RSBOperation) Class.forName(args[0]).getDeclaredConstructor().newInstance();
		RSBContext ctx = new RSBContext();
		for (int i = 1; i < args.length; i++) {
			int eq = args[i].indexOf('=');
			ctx.getInputItem().setAttr(args[i].substring(0, eq).replaceAll("#\\d*$", ""), args[i].substring(eq + 1));
		}
		// Plain inputs that info() declares with a default and that weren't given take it.
		Matcher m = Pattern.compile("<input name='?(\\w+)'?\\s[^>]*? default='([^']*)'").matcher(op.info());
		while (m.find()) {
			if (ctx.getInput(m.group(1)) == null) {
				ctx.getInputItem().setAttr(m.group(1), m.group(2));
			}
		}
		try {
			op.exec(ctx);
		} catch (Exception e) {
			System.err.println(e.getMessage());
			System.exit(1);
		}
		for (int i = 0; i < ctx.getItems().size(); i++) {
			RSBItem item = (RSBItem) ctx.getItems().get(i);
			System.out.println(item.getTitle() + (item.getDesc() == null ? "" : " - " + item.getDesc()));
			String[] names = item.getAttrNames();
			for (int j = 0; j < names.length; j++) {
				System.out.println("  " + names[j] + " = " + item.getAttr(names[j]));
			}
		}
	}
}
