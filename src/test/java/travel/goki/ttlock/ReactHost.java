package travel.goki.ttlock;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.BridgeReactContext;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.JavaScriptModule;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BiConsumer;

/**
 * Does React Native's part, whose native runtime can't run here: a context whose event emitter
 * hands each event on, maps with no native library, and calls by @ReactMethod name.
 */
public class ReactHost {

  /** Arguments.createMap would make a WritableNativeMap, which needs Android-only libraries. */
  @Implements(Arguments.class)
  public static class ShadowArguments {
    @Implementation
    protected static WritableMap createMap() {
      return new JavaOnlyMap();
    }
  }

  public final GokiLockModule module;

  /** Takes the module from GokiLockPackage, as the host app does; each event goes to onEvent. */
  public ReactHost(BiConsumer<String, Object> onEvent) {
    ReactApplicationContext context = new BridgeReactContext(RuntimeEnvironment.getApplication()) {
      @Override
      public <T extends JavaScriptModule> T getJSModule(Class<T> type) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
          onEvent.accept((String) args[0], args[1]);
          return null;
        }));
      }
    };
    module = (GokiLockModule) new GokiLockPackage().createNativeModules(context).get(0);
  }

  public static Method method(String name) throws NoSuchMethodException {
    for (Method method : GokiLockModule.class.getMethods()) {
      if (method.getName().equals(name) && method.isAnnotationPresent(ReactMethod.class)) {
        return method;
      }
    }
    throw new NoSuchMethodException(name);
  }

  /**
   * Calls the @ReactMethod, with a promise last where it takes one. Answers each settling in order:
   * "resolve" and the value, or "reject", the code and the message.
   */
  public List<Object> call(String name, Object... args) throws Exception {
    Method method = method(name);
    List<Object> settled = new ArrayList<>();
    Object[] all = Arrays.copyOf(args, method.getParameterCount());
    if (all.length > args.length) {
      all[args.length] = Proxy.newProxyInstance(Promise.class.getClassLoader(), new Class<?>[]{Promise.class}, (proxy, promiseMethod, promiseArgs) -> {
        settled.add(promiseMethod.getName());
        settled.addAll(Arrays.asList(promiseArgs));
        return null;
      });
    }
    method.invoke(module, all);
    return settled;
  }
}
