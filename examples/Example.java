/*
 * Builds a Greeter through the library's reflection calls and prints what each call returns: a new
 * instance, a method and a field found by lookup, an instance field and a static field read, and a
 * private method invoked.
 */
import androidx.app.reflect.Reflections;
import androidx.app.reflect.TypeKey;

/**
 * Uses the library's public calls on a small class of its own and prints each result.
 */
public class Example {

    /**
     * Small class that the example reflects on.
     */
    static class Greeter {
        private static int created;
        private final String greeting;

        private Greeter(String greeting) {
            this.greeting = greeting;
            created++;
        }

        private String greet(String name) {
            return greeting + ", " + (name != null ? name : "nobody");
        }
    }

    /**
     * Runs the example.
     */
    public static void main(String[] args) throws Exception {
        Greeter greeter = Reflections.newInstance(Greeter.class, "Hello");
        System.out.println("new instance: " + greeter.greeting);
        System.out.println("method: " + Reflections.findMethod(Greeter.class, "greet", new Class<?>[]{String.class}, false));
        // A null name means the lookup goes by type: greeting is a String, so it fits
        // CharSequence.
        System.out.println("field: " + Reflections.findField(Greeter.class, null, CharSequence.class, false));
        System.out.println("instance field: " + Reflections.readField(greeter, "greeting", false));
        // Passing the Class instead of an instance reads the static counter.
        System.out.println("static field: " + Reflections.readField(Greeter.class, "created", false));
        System.out.println("invoke: " + Reflections.invokeMethod(greeter, "greet", new Object[]{"world"}, false));
        // The TypeKey passes null typed as String, so greet is chosen and prints "Hello, nobody".
        System.out.println("typed null: " + Reflections.invokeMethod(greeter, "greet", new Object[]{new TypeKey<>(String.class)}, false));
    }
}
