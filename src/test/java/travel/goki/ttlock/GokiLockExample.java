package travel.goki.ttlock;

import com.facebook.react.bridge.ReadableMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Runs the calls in the file named by -Dcalls, one "method arg ..." a line, as JavaScript would,
 * and prints each settled promise and each event. Not a test: README's example command runs it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ReactHost.ShadowArguments.class)
public class GokiLockExample {

  @Test
  public void run() throws Exception {
    ReactHost host = new ReactHost((name, params) -> System.out.println("event " + name + " " + params));
    // $name stands for field name of the latest resolved map that had it.
    Map<String, Object> fields = new HashMap<>();
    for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")))) {
      String[] words = line.split("#", 2)[0].trim().split("\\s+");
      if (words[0].isEmpty()) {
        continue;
      }
      Class<?>[] types = ReactHost.method(words[0]).getParameterTypes();
      Object[] args = new Object[words.length - 1];
      for (int i = 0; i < args.length; i++) {
        String word = words[i + 1].startsWith("$") ? String.valueOf(fields.get(words[i + 1].substring(1)))
            : words[i + 1].equals("\"\"") ? "" : words[i + 1];
        args[i] = types[i] == boolean.class ? (Object) Boolean.parseBoolean(word)
            : types[i] == int.class ? (Object) (int) Double.parseDouble(word)
            : types[i] == double.class ? (Object) Double.parseDouble(word) : word;
      }
      List<Object> settled = host.call(words[0], args);
      if (settled.isEmpty()) {
        System.out.println(words[0] + " -> returned");
      } else if (settled.get(0).equals("resolve")) {
        System.out.println(words[0] + " -> resolved " + settled.get(1));
        if (settled.get(1) instanceof ReadableMap) {
          fields.putAll(((ReadableMap) settled.get(1)).toHashMap());
        }
      } else {
        System.out.println(words[0] + " -> rejected " + settled.get(1) + ": " + settled.get(2));
      }
    }
  }
}
