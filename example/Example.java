/*
 * Example: does what a CFML page does with CyberSource. After the build:
 * java -cp target/classes example/Example.java PROPERTIES [NAME=VALUE ...]
 * java -cp target/classes example/Example.java PROPERTIES REQUEST.xml
 */
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;

public class Example {
	public static void main(String[] args) throws Exception {
		CyberSource cyberSource = new CyberSource();
		if (args.length == 2 && args[1].endsWith(".xml")) {
			System.out.println(cyberSource.runTransaction(args[0], Files.readString(Path.of(args[1]))));
			return;
		}
		HashMap request = cyberSource.createRequest();
		for (int i = 1; i < args.length; i++) {
			String[] field = args[i].split("=", 2);
			request.put(field[0], field[1]);
		}
		HashMap reply = cyberSource.runTransaction(args[0], request);
		for (Object name : reply.keySet()) {
			System.out.println(name + "=" + reply.get(name));
		}
	}
}
