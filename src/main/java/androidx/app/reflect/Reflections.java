/*
 * Looks up constructors, fields and methods by reflection, then reads fields or calls the members
 * found that way. Three static maps keyed by Class hold the member arrays, each filled through
 * getOrPut with a Producer that does the JDK lookup; every find method scans these arrays, makes
 * the first match accessible and returns it, or null. The require methods turn that null into an
 * IllegalStateException. The read and invoke helpers build on them: they take parameter types from
 * TypeMatcher.resolveArgTypes, replace flagged TypeKey arguments with null and pass a null
 * receiver for static members.
 */
package androidx.app.reflect;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Objects;

/**
 * Cached reflection helpers for looking up and invoking constructors, fields and methods.
 */
public final class Reflections {

    /**
     * Member arrays per class, shared by every caller in the process; each map is read only
     * through its matching getCached method below.
     */
    private static final LockingMap<Class<?>, Method[]>       methodCache       = new LockingMap<>();
    private static final LockingMap<Class<?>, Field[]>        fieldCache        = new LockingMap<>();
    private static final LockingMap<Class<?>, Constructor<?>[]> constructorCache = new LockingMap<>();



    /* -----------------------------------------------------------------------
       Caches
       ----------------------------------------------------------------------- */

    /**
     * Cached lookup for all methods on a class, including public methods for interfaces.
     */
    public static Method[] getCachedMethods(final Class<?> type) {
        return methodCache.getOrPut(type, new Producer<Method[]>() {

            @Override
            public Method[] produce() {
                // Interfaces use getMethods, which returns public members including those
                // inherited from superinterfaces. Classes use getDeclaredMethods, which includes
                // private methods but nothing inherited, so inherited methods are reached only
                // through the superclass walk in findMethodMatching.
                return type.isInterface()
                        ? type.getMethods()
                        : type.getDeclaredMethods();
            }
        });
    }


    /**
     * Cached lookup for all declared fields on a class.
     */
    public static Field[] getCachedFields(final Class<?> type) {
        return fieldCache.getOrPut(type, new Producer<Field[]>() {

            @Override
            public Field[] produce() {
                // Holds only fields declared directly on this class, of any visibility; findField
                // walks superclasses itself.
                return type.getDeclaredFields();
            }
        });
    }


    /**
     * Cached lookup for all declared constructors on a class.
     */
    public static Constructor<?>[] getCachedConstructors(final Class<?> type) {
        return constructorCache.getOrPut(type, new Producer<Constructor<?>[]>() {

            @Override
            public Constructor<?>[] produce() {
                return type.getDeclaredConstructors();
            }
        });
    }



    /* -----------------------------------------------------------------------
       Constructor reflection
       ----------------------------------------------------------------------- */

    /**
     * Finds a single constructor matching the supplied parameter types.
     */
    public static Constructor<?> findConstructor(
            final Class<?> type,
            final Class<?>... parameterTypes) {
        return findConstructorMatching(type, new Transformer<Constructor<?>, Boolean>() {

            @Override
            public Boolean transform(Constructor<?> constructor) {
                // Delegates the whole test to TypeMatcher.parametersMatch, with the requested
                // types first and the constructor's declared types second.
                return TypeMatcher.parametersMatch(
                        parameterTypes,
                        constructor.getParameterTypes(),
                        true);
            }
        });
    }


    /**
     * Finds the first constructor that matches a caller-supplied predicate.
     */
    public static Constructor<?> findConstructorMatching(
            Class<?> type,
            Transformer<? super Constructor<?>, Boolean> matcher) {

        // Returns the first constructor the matcher accepts. getDeclaredConstructors has no
        // guaranteed order, so when several constructors match, this code does not fix which one
        // is chosen.
        for (Constructor<?> constructor : getCachedConstructors(type)) {
            if (matcher.transform(constructor)) {
                // Lets callers invoke non-public constructors without an IllegalAccessException.
                constructor.setAccessible(true);
                return constructor;
            }
        }

        // Null signals that nothing matched; requireConstructor converts it into an exception.
        return null;
    }


    /**
     * Requires that a constructor matching the supplied parameter types exists.
     */
    public static Constructor<?> requireConstructor(
            Class<?> type,
            Class<?>... parameterTypes) {

        Constructor<?> constructor = findConstructor(type, parameterTypes);

        if (constructor == null) {
            // The message names the class, then lists each requested parameter type with its
            // index. Separate text covers an empty list and null entries, so the failure shows
            // exactly what was searched for.
            StringBuilder message = new StringBuilder();

            message.append(StringCipher.decode(new byte[]{}, new byte[]{}) + type.getName() + "\n");
            message.append(StringCipher.decode(new byte[]{}, new byte[]{}));

            if (parameterTypes.length == 0) {
                message.append(StringCipher.decode(new byte[]{}, new byte[]{}));
            } else {
                for (int i = 0; i < parameterTypes.length; i++) {
                    message.append(StringCipher.decode(new byte[]{}, new byte[]{})).append(i)
                            .append(StringCipher.decode(new byte[]{}, new byte[]{}))
                            .append(
                                    parameterTypes[i] != null
                                            ? parameterTypes[i].getName()
                                            : StringCipher.decode(new byte[]{}, new byte[]{}));
                }
            }

            throw new IllegalStateException(message.toString());
        }

        return constructor;
    }



    /* -----------------------------------------------------------------------
       Field reflection
       ----------------------------------------------------------------------- */

    /**
     * Finds a field whose name and/or type matches the supplied criteria.
     */
    public static Field findField(
            Class<?> type,
            String fieldName,
            Class<?> fieldType,
            boolean searchSuperclasses) {

        // At least one criterion is required; with both null every field would match, so the call
        // is rejected up front.
        if (fieldName == null && fieldType == null) {
            throw new IllegalStateException(StringCipher.decode(new byte[]{}, new byte[]{}).toString());
        }

        Class<?> current = type;

        // A do-while, so the starting class is always searched once, even when superclass search
        // is off.
        do {
            for (Field field : getCachedFields(current)) {
                // A null criterion matches any field: fieldName "count" with fieldType null
                // returns the first field named count, whatever its type.
                boolean nameMatches =
                        fieldName == null
                                || fieldName.equals(field.getName());

                boolean typeMatches =
                        fieldType == null
                                || TypeMatcher.isAssignableWithBoxing(
                                        fieldType,
                                        field.getType(),
                                        true);

                // The first field in getDeclaredFields order that passes both tests wins, and
                // fields of the starting class are checked before those of any superclass.
                if (nameMatches && typeMatches) {
                    field.setAccessible(true);
                    return field;
                }
            }

            // The search moves upward only when searchSuperclasses is true and the starting type
            // itself has a superclass, and then continues until getSuperclass returns null; for an
            // interface or Object that means a single pass.
            current = current.getSuperclass();

        } while (current != null
                && searchSuperclasses
                && type.getSuperclass() != null);

        return null;
    }


    /**
     * Requires that a matching field exists.
     */
    public static Field requireField(
            Class<?> type,
            String name,
            Class<?> fieldType,
            boolean searchSuperclasses) {

        Field field = findField(type, name, fieldType, searchSuperclasses);

        if (field == null) {
            StringBuilder message = new StringBuilder();

            // The name part is added only when a name was given and the type part only when a type
            // was given; the message always ends with the searched class.
            message.append(StringCipher.decode(new byte[]{}, new byte[]{}));

            if (name != null) {
                message.append(StringCipher.decode(new byte[]{}, new byte[]{}) + name
                        + StringCipher.decode(new byte[]{}, new byte[]{}));
            }

            if (fieldType != null) {
                message.append(StringCipher.decode(new byte[]{}, new byte[]{}) + fieldType
                        + StringCipher.decode(new byte[]{}, new byte[]{}));
            }

            message.append(StringCipher.decode(new byte[]{}, new byte[]{}) + type.getName());

            throw new IllegalStateException(message.toString());
        }

        return field;
    }



    /* -----------------------------------------------------------------------
       Method reflection
       ----------------------------------------------------------------------- */

    /**
     * Finds the first method matching a caller-supplied predicate.
     */
    public static Method findMethodMatching(
            Class<?> type,
            boolean searchSuperclasses,
            Transformer<? super Method, Boolean> matcher) {

        Class<?> current = type;

        do {
            // Each level is scanned in the order of its cached array, so a match in a subclass
            // hides a method with the same signature further up.
            for (Method method : getCachedMethods(current)) {
                if (matcher.transform(method)) {
                    method.setAccessible(true);
                    return method;
                }
            }

            // Without superclass search, only the starting type is examined.
            if (!searchSuperclasses) {
                return null;
            }

            // Only the superclass chain is followed, so from a class, methods declared solely on
            // implemented interfaces are not reached. For an interface, getSuperclass returns null
            // and the loop ends after one pass.
            current = current.getSuperclass();

        } while (current != null);

        return null;
    }


    /**
     * Finds a method by name and parameter types.
     */
    public static Method findMethod(
            Class<?> type,
            final String methodName,
            final Class<?>[] parameterTypes,
            boolean searchSuperclasses) {

        return findMethodMatching(type, searchSuperclasses, new Transformer<Method, Boolean>() {

            @Override
            public Boolean transform(Method method) {
                // A null methodName matches nothing, because Method.getName never returns null;
                // the parameter test uses the same TypeMatcher call as findConstructor.
                return Objects.equals(methodName, method.getName())
                        && TypeMatcher.parametersMatch(
                                parameterTypes,
                                method.getParameterTypes(),
                                true);
            }
        });
    }


    /**
     * Requires that a matching method exists.
     */
    public static Method requireMethod(
            Class<?> type,
            String name,
            Class<?>[] parameterTypes,
            boolean searchSuperclasses) {

        Method method = findMethod(type, name, parameterTypes, searchSuperclasses);

        if (method == null) {
            StringBuilder message = new StringBuilder();

            // The first line names the class and whether superclasses were searched, the next
            // names the method, and the requested parameter types then follow by index, as in
            // requireConstructor.
            message.append(StringCipher.decode(new byte[]{}, new byte[]{})
                    + type.getName()
                    + StringCipher.decode(new byte[]{}, new byte[]{})
                    + searchSuperclasses
                    + "\n");

            message.append(StringCipher.decode(new byte[]{}, new byte[]{})
                    + name
                    + StringCipher.decode(new byte[]{}, new byte[]{}));

            message.append(StringCipher.decode(new byte[]{}, new byte[]{}));

            if (parameterTypes.length == 0) {
                message.append(StringCipher.decode(new byte[]{}, new byte[]{}));
            } else {
                for (int i = 0; i < parameterTypes.length; i++) {
                    message.append(StringCipher.decode(new byte[]{}, new byte[]{})).append(i)
                            .append(StringCipher.decode(new byte[]{}, new byte[]{}))
                            .append(
                                    parameterTypes[i] != null
                                            ? parameterTypes[i].getName()
                                            : StringCipher.decode(new byte[]{}, new byte[]{}));
                }
            }

            throw new IllegalStateException(message.toString());
        }

        return method;
    }



    /* -----------------------------------------------------------------------
       Field access
       ----------------------------------------------------------------------- */

    /**
     * Reads a field value from an object or class reference.
     */
    public static Object getFieldValue(
            Object target,
            String fieldName,
            Class<?> fieldType,
            boolean searchSuperclasses) {

        try {
            // A Class target selects that class's own fields rather than those of java.lang.Class,
            // which lets static fields be read without an instance. A null target fails in
            // getClass, and the catch rethrows that exception.
            Class<?> type = target instanceof Class<?>
                    ? (Class<?>) target
                    : target.getClass();

            Field field = requireField(type, fieldName, fieldType, searchSuperclasses);

            // Static fields ignore the receiver, so null is passed for them and target otherwise.
            return field.get(Modifier.isStatic(field.getModifiers()) ? null : target);
        } catch (Throwable throwable) {
            // Any failure, whether the IllegalStateException from requireField or a checked
            // IllegalAccessException, leaves this method unchanged and unwrapped.
            throw sneakyThrow(throwable);
        }
    }



    /* -----------------------------------------------------------------------
       Method invocation
       ----------------------------------------------------------------------- */

    /**
     * Invokes a method matching the supplied runtime arguments.
     */
    public static Object invokeMethod(
            Object target,
            String methodName,
            Object[] arguments,
            boolean searchSuperclasses) {

        try {
            // The resolved types drive the method lookup. The flag decides whether the original
            // arguments must be rewritten before the call, since TypeKey entries have to be
            // replaced by null first.
            Pair<Class<?>[], Boolean> resolvedArgs =
                    TypeMatcher.resolveArgTypes(arguments);

            Class<?>[] parameterTypes = resolvedArgs.first();
            boolean usesTypeKeys = resolvedArgs.second();

            Class<?> type = target instanceof Class<?>
                    ? (Class<?>) target
                    : target.getClass();

            Method method = requireMethod(
                    type,
                    methodName,
                    parameterTypes,
                    searchSuperclasses);

            // The arguments are rewritten only when resolveArgTypes reported markers; otherwise
            // the caller's array is passed straight to invoke.
            Object[] actualArguments =
                    usesTypeKeys
                            ? unwrapArgs(arguments)
                            : arguments;

            // Method.invoke wraps an exception thrown by the called method in
            // InvocationTargetException, and sneakyThrow rethrows that wrapper itself, not its
            // cause.
            return method.invoke(
                    Modifier.isStatic(method.getModifiers()) ? null : target,
                    actualArguments);
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }


    /**
     * Default-argument entry point for {@link #invokeMethod}: searchSuperclasses becomes
     * {@code true} when bit 4 of {@code defaultMask} is set.
     */
    public static Object invokeMethodWithDefaults(
            Object target,
            String methodName,
            Object[] arguments,
            boolean searchSuperclasses,
            int defaultMask,
            Object marker) {

        // Mask value 4 forces superclass search. defaultMask 4 with searchSuperclasses false gives
        // 4 & 4 = 4, so the result is true; defaultMask 2 gives 2 & 4 = 0, and the passed flag is
        // kept.
        return invokeMethod(target, methodName, arguments, (defaultMask & 4) != 0 || searchSuperclasses);
    }



    /* -----------------------------------------------------------------------
       Constructor invocation
       ----------------------------------------------------------------------- */

    /**
     * Calls a constructor with the supplied runtime arguments.
     */
    public static <T> T newInstance(
            Class<T> type,
            Object... arguments)
            throws IllegalAccessException, InstantiationException, InvocationTargetException {

        // Unlike the invoke helpers, this method does not catch, so reflective checked exceptions
        // reach the caller as declared. A missing constructor surfaces as IllegalStateException
        // from requireConstructor.
        Pair<Class<?>[], Boolean> resolvedArgs =
                TypeMatcher.resolveArgTypes(arguments);

        Class<?>[] parameterTypes = resolvedArgs.first();
        boolean usesTypeKeys = resolvedArgs.second();

        Constructor<?> constructor = requireConstructor(type, parameterTypes);

        Object[] actualArguments =
                usesTypeKeys
                        ? unwrapArgs(arguments)
                        : arguments;

        // The cast is unchecked but holds, because the constructor was looked up on type; an
        // abstract type fails here with InstantiationException.
        return (T) constructor.newInstance(actualArguments);
    }



    /* -----------------------------------------------------------------------
       Mixed read / invoke helpers
       ----------------------------------------------------------------------- */

    /**
     * Reads a field value by name.
     */
    public static Object readField(
            Object target,
            String fieldName,
            boolean searchSuperclasses) {

        // Passing a null type means only the name is matched, so a null fieldName is rejected by
        // findField and rethrown by getFieldValue.
        return getFieldValue(target, fieldName, null, searchSuperclasses);
    }


    /**
     * Default-argument entry point for {@link #readField}: searchSuperclasses becomes
     * {@code true} when bit 2 of {@code defaultMask} is set.
     */
    public static Object readFieldWithDefaults(
            Object target,
            String fieldName,
            boolean searchSuperclasses,
            int defaultMask,
            Object marker) {

        // Mask value 2 forces superclass search. defaultMask 2 gives 2 & 2 = 2, so the result is
        // true; defaultMask 4 gives 4 & 2 = 0, and the passed flag is kept.
        return readField(target, fieldName, (defaultMask & 2) != 0 || searchSuperclasses);
    }


    /**
     * Invokes a method and requires a non-null result.
     */
    public static <T> T invokeNonNull(
            Object target,
            String methodName,
            Object[] arguments,
            boolean searchSuperclasses) {

        // The cast to T is unchecked, so a result of the wrong type fails with ClassCastException
        // only where the caller uses it as T.
        T value = (T) invokeMethod(target, methodName, arguments, searchSuperclasses);

        // Method.invoke returns null for void methods as well as for null results, so both cases
        // end in this exception.
        if (value == null) {
            throw new IllegalStateException(StringCipher.decode(new byte[]{}, new byte[]{}).toString());
        }

        return value;
    }


    /**
     * Default-argument entry point for {@link #invokeNonNull}: searchSuperclasses becomes
     * {@code true} when bit 4 of {@code defaultMask} is set.
     */
    public static Object invokeNonNullWithDefaults(
            Object target,
            String methodName,
            Object[] arguments,
            boolean searchSuperclasses,
            int defaultMask,
            Object marker) {

        // Same mask rule as invokeMethodWithDefaults: the value 4 turns superclass search on, and
        // without that bit the passed flag is kept.
        return invokeNonNull(target, methodName, arguments, (defaultMask & 4) != 0 || searchSuperclasses);
    }



    /* -----------------------------------------------------------------------
       Argument helpers
       ----------------------------------------------------------------------- */

    /**
     * Unwraps {@link TypeKey} argument markers back to {@code null} for actual invocation.
     */
    private static Object[] unwrapArgs(Object... arguments) {
        // A new array is built, so the caller's array keeps its TypeKey entries; the lengths
        // match, so every argument stays in its position.
        Object[] result = new Object[arguments.length];

        for (int i = 0; i < arguments.length; i++) {
            result[i] = unwrap(arguments[i]);
        }

        return result;
    }


    /**
     * Converts reflection-specific type markers into the actual null argument used at call time.
     */
    private static Object unwrap(Object argument) {
        // Every TypeKey becomes null whatever it holds; all other values, including null, pass
        // through.
        if (argument instanceof TypeKey) {
            return null;
        }

        return argument;
    }


    /**
     * Rethrows any throwable unchanged without declaring it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at each call site and the cast is erased, so any
        // throwable, checked or not, propagates as it is. The method never returns; its
        // RuntimeException return type only lets callers write throw sneakyThrow(...) so the
        // compiler sees the path end.
        throw (T) thrown;
    }
}
