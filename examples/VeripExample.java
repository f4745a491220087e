import zt.verip.commons.Verip;
import zt.verip.commons.core.IAnnotationParser;
import zt.verip.commons.core.VeripRuntimeConfig;
import zt.verip.commons.management.VeripManagementFactory;
import zt.verip.commons.metadata.MetaDataGroupNode;
import zt.verip.commons.metadata.MetaDataTypeFactory;
import zt.verip.commons.parsers.NeedParseClassList;
import zt.verip.commons.parsers.ParserParser;
import zt.verip.commons.thread.VeripBackedExecutor;

/**
 * Does what the web framework does at start and stop: scans a directory of compiled classes, runs
 * the annotation parsers, fires start, prints what was registered, then fires stop.
 *
 * mvn -B -q compile && java -cp target/classes examples/VeripExample.java [DIR...]
 *
 * Each DIR (default target/classes) must also be on the class path. The library's parsers are
 * among its own classes, so list target/classes too when adding a directory of your own.
 */
public class VeripExample {

	public static void main(String[] args) {
		String[] dirs = args.length > 0 ? args : new String[] { "target/classes" };
		// The host's verip-runtime.properties gives app.path; without one, files go under this.
		if (VeripRuntimeConfig.getInstance().getValue("app.path") == null) {
			VeripRuntimeConfig.getInstance().setValue("app.path", "target/verip-example");
		}

		NeedParseClassList list = NeedParseClassList.getInstance();
		for (String dir : dirs) {
			list.addDirAllClass(dir);
		}
		list.parse(new ParserParser());

		VeripBackedExecutor executor = new VeripBackedExecutor();
		executor.start();
		Verip.setExecutor(executor);

		list.parseAll();
		Verip.fireStart();

		System.out.println("Classes in " + String.join(", ", dirs) + ": " + list.getClasses().size());
		System.out.println("Parsers, in order:");
		for (IAnnotationParser p : list.getParsers()) {
			System.out.println("  " + p.getParserOrder() + "\t" + p.getId());
		}
		System.out.println("VMO status:");
		System.out.print(VeripManagementFactory.getInstance().getStatusText());
		System.out.println("Metadata groups:");
		for (MetaDataGroupNode g : MetaDataTypeFactory.getInstance().getGroupList()) {
			System.out.println("  " + g.getGroup() + "\t" + g.getName());
		}

		Verip.fireStop();
		executor.stop();
	}
}
