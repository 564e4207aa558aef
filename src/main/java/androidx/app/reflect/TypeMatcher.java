package androidx.app.reflect;

/**
 * Matches runtime argument types against declared parameter and field types.
 */
final class TypeMatcher {

    private static final Class<?>[] PRIMITIVES = {
            boolean.class, byte.class, char.class, short.class,
            int.class, long.class, float.class, double.class, void.class};

    private static final Class<?>[] WRAPPERS = {
            Boolean.class, Byte.class, Character.class, Short.class,
            Integer.class, Long.class, Float.class, Double.class, Void.class};

    /**
     * Returns the type of each argument (a {@link TypeKey} gives its type, a null gives null)
     * and whether any argument is a {@link TypeKey}.
     */
    static Pair<Class<?>[], Boolean> resolveArgTypes(Object[] arguments) {
        Class<?>[] types = new Class<?>[arguments.length];
        boolean usesTypeKeys = false;

        for (int i = 0; i < arguments.length; i++) {
            Object argument = arguments[i];

            if (argument instanceof TypeKey) {
                types[i] = ((TypeKey<?>) argument).type;
                usesTypeKeys = true;
            } else {
                types[i] = argument != null ? argument.getClass() : null;
            }
        }

        return new Pair<>(types, usesTypeKeys);
    }


    /**
     * Whether a value of type {@code source} may be stored in {@code target}, a primitive
     * counting as its wrapper when {@code boxing} is set.
     */
    static boolean isAssignableWithBoxing(Class<?> target, Class<?> source, boolean boxing) {
        if (target.isAssignableFrom(source)) {
            return true;
        }

        return boxing && box(target).isAssignableFrom(box(source));
    }


    /**
     * Whether the argument types fit the declared parameter types one by one; a null
     * argument type fits any non-primitive parameter.
     */
    static boolean parametersMatch(Class<?>[] argumentTypes, Class<?>[] declaredTypes, boolean boxing) {
        if (argumentTypes.length != declaredTypes.length) {
            return false;
        }

        for (int i = 0; i < argumentTypes.length; i++) {
            boolean fits = argumentTypes[i] == null
                    ? !declaredTypes[i].isPrimitive()
                    : isAssignableWithBoxing(declaredTypes[i], argumentTypes[i], boxing);

            if (!fits) {
                return false;
            }
        }

        return true;
    }


    /**
     * Returns the wrapper class of a primitive type, or the type itself.
     */
    private static Class<?> box(Class<?> type) {
        for (int i = 0; i < PRIMITIVES.length; i++) {
            if (PRIMITIVES[i] == type) {
                return WRAPPERS[i];
            }
        }

        return type;
    }
}
