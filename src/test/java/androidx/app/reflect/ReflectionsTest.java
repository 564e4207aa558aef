/*
 * Checks the lookups of Reflections on Base and Child: cached member arrays, constructor, field
 * and method searches, field reads, method calls and instance creation. The tests cover boxing,
 * typed and untyped nulls, and superclass search by flag or default mask. They also check the
 * require variants, which throw IllegalStateException when nothing matches.
 */
package androidx.app.reflect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import org.junit.Test;

/**
 * Tests each job of {@link Reflections} on small classes of its own.
 */
public class ReflectionsTest {

    /**
     * Superclass holding members found only when superclasses are searched.
     */
    static class Base {
        private static String label = "static";
        private String inherited = "base";

        String hello() {
            return "hi";
        }
    }

    /**
     * Class under reflection.
     */
    static class Child extends Base {
        private int count = 3;
        private String name = "child";

        Child() {
        }

        Child(Number count, String name) {
            this.count = count.intValue();
            this.name = name;
        }

        Child(int count) {
            this.count = count;
        }

        private String echo(String value) {
            return value == null ? "null" : value;
        }

        private static int twice(int value) {
            return 2 * value;
        }

        String nothing() {
            return null;
        }
    }

    /**
     * Interface whose method an extending interface inherits.
     */
    interface Named {
        String name();
    }

    /**
     * Interface extending another.
     */
    interface Titled extends Named {
        String title();
    }

    @Test
    public void cachedLookupReturnsDeclaredMembersOnce() {
        // Only Child's own three constructors count, and assertSame shows repeated calls return
        // the same cached array.
        assertEquals(3, Reflections.getCachedConstructors(Child.class).length);
        assertSame(Reflections.getCachedConstructors(Child.class), Reflections.getCachedConstructors(Child.class));
        assertSame(Reflections.getCachedFields(Child.class), Reflections.getCachedFields(Child.class));
        // The two fields are count and name; inherited and label, declared in Base, are not
        // included.
        assertEquals(2, Reflections.getCachedFields(Child.class).length);
        assertSame(Reflections.getCachedMethods(Child.class), Reflections.getCachedMethods(Child.class));
        // echo, twice and nothing are counted, but Base's hello is not.
        assertEquals(3, Reflections.getCachedMethods(Child.class).length);
        // Titled declares only title, so the expected two also counts name, inherited from Named.
        assertEquals(2, Reflections.getCachedMethods(Titled.class).length);
    }

    @Test
    public void constructorLookup() {
        // Integer fits the Number parameter, so the two-argument constructor is found.
        assertEquals(2, Reflections.findConstructor(Child.class, Integer.class, String.class).getParameterTypes().length);
        // With unboxing, Integer matches Child(int) and not the two-argument constructor.
        assertEquals(int.class, Reflections.findConstructor(Child.class, Integer.class).getParameterTypes()[0]);
        Constructor<?> none = Reflections.findConstructorMatching(Child.class, new Transformer<Constructor<?>, Boolean>() {

            @Override
            public Boolean transform(Constructor<?> constructor) {
                return constructor.getParameterTypes().length == 0;
            }
        });
        assertNotNull(none);
        try {
            // No constructor takes a lone String, so the require variant throws with a message
            // naming the class.
            Reflections.requireConstructor(Child.class, String.class);
            fail();
        } catch (IllegalStateException expected) {
            assertTrue(expected.getMessage().contains(Child.class.getName()));
        }
    }

    @Test
    public void fieldLookup() {
        assertEquals("count", Reflections.findField(Child.class, "count", null, false).getName());
        // Lookup by type alone: name is a String, which fits CharSequence, while count is an int
        // and does not.
        assertEquals("name", Reflections.findField(Child.class, null, CharSequence.class, false).getName());
        // When both name and type are given, both must hold; name is not an Integer.
        assertNull(Reflections.findField(Child.class, "name", Integer.class, false));
        // inherited is declared in Base, so it is found only when the last flag allows superclass
        // search.
        assertNull(Reflections.findField(Child.class, "inherited", null, false));
        assertEquals(Base.class, Reflections.findField(Child.class, "inherited", null, true).getDeclaringClass());
        try {
            Reflections.requireField(Child.class, "missing", null, true);
            fail();
        } catch (IllegalStateException expected) {
            assertTrue(expected.getMessage().contains("missing"));
            assertTrue(expected.getMessage().contains(Child.class.getName()));
        }
        try {
            Reflections.findField(Child.class, null, null, false);
            fail();
        } catch (IllegalStateException expected) {
            // neither a name nor a type was given
        }
    }

    @Test
    public void methodLookup() {
        assertEquals("echo", Reflections.findMethod(Child.class, "echo", new Class<?>[]{String.class}, false).getName());
        // twice is the only method of Child that returns int, so the matcher picks it.
        Method returningInt = Reflections.findMethodMatching(Child.class, false, new Transformer<Method, Boolean>() {

            @Override
            public Boolean transform(Method method) {
                return method.getReturnType() == int.class;
            }
        });
        assertEquals("twice", returningInt.getName());
        // With the flag set, the search reaches Base, where hello is declared.
        assertEquals(Base.class, Reflections.requireMethod(Child.class, "hello", new Class<?>[0], true).getDeclaringClass());
        try {
            Reflections.requireMethod(Child.class, "hello", new Class<?>[0], false);
            fail();
        } catch (IllegalStateException expected) {
            assertTrue(expected.getMessage().contains("hello"));
        }
    }

    @Test
    public void readingFields() {
        Child child = new Child();
        // The int field comes back boxed as Integer 3.
        assertEquals(3, Reflections.readField(child, "count", false));
        assertEquals("static", Reflections.getFieldValue(Base.class, "label", null, false));
        // Mask 2 makes the read search Base even though the flag argument is false.
        assertEquals("base", Reflections.readFieldWithDefaults(child, "inherited", false, 2, null));
        try {
            Reflections.readFieldWithDefaults(child, "inherited", false, 0, null);
            fail();
        } catch (IllegalStateException expected) {
            // superclasses are not searched without bit 2
        }
    }

    @Test
    public void invokingMethods() {
        Child child = new Child();
        assertEquals("x", Reflections.invokeMethod(child, "echo", new Object[]{"x"}, false));
        // The boxed 4 fits the int parameter, and passing the Class calls the static method: 2 * 4
        // = 8.
        assertEquals(8, Reflections.invokeMethod(Child.class, "twice", new Object[]{4}, false));
        // An untyped null fits any non-primitive parameter, so echo(String) is still found.
        assertEquals("null", Reflections.invokeMethod(child, "echo", new Object[]{null}, false));
        // The TypeKey supplies String as the argument type and passes null, so echo returns
        // "null".
        assertEquals("null", Reflections.invokeMethod(child, "echo", new Object[]{new TypeKey<>(String.class)}, false));
        // Here mask 4 is what lets the call reach Base's hello while the flag is false.
        assertEquals("hi", Reflections.invokeMethodWithDefaults(child, "hello", new Object[0], false, 4, null));
        assertEquals("x", Reflections.invokeNonNull(child, "echo", new Object[]{"x"}, false));
        try {
            // nothing returns null, which invokeNonNull rejects.
            Reflections.invokeNonNull(child, "nothing", new Object[0], false);
            fail();
        } catch (IllegalStateException expected) {
            // the method returned null
        }
    }

    @Test
    public void creatingInstances() throws Exception {
        // The arguments 5 and "made" select Child(Number, String).
        assertEquals("made", Reflections.readField(Reflections.newInstance(Child.class, 5, "made"), "name", false));
        // The TypeKey gives the second argument the type String, so the two-argument constructor
        // runs with a null name.
        Child child = Reflections.newInstance(Child.class, 7, new TypeKey<>(String.class));
        assertEquals(7, Reflections.readField(child, "count", false));
        assertNull(Reflections.readField(child, "name", false));
    }
}
