/*
 * Adapts Logger.ILogger to an external logging class that is reached only by reflection, with no
 * compile-time dependency on it. checkLogger creates that class by name on first use, configures
 * it once and reports whether the held object really is that class; each log method returns early
 * when it is not. Each level method asks the logger for a builder named after the level, sets tag,
 * body, throwable, stack trace and numbered extras on it, then calls print. Methods are resolved
 * through invoke and cached by receiver class name and method name, and any reflective failure
 * gives a null result instead of an exception.
 */
package com.torvalia.adsdk.lib.utils;

import android.text.TextUtils;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class FormatLogger implements Logger.ILogger {
    /**
     * Holds the injected logger, the instance created by checkLogger, or a plain Object; only an
     * instance of the named class enables logging.
     */
    private Object bsLogger = null;
    /**
     * Keyed "receiverClassName_methodName" without parameter types, so the first lookup of a name
     * on a class fixes which overload later calls with that name use.
     */
    private Map<String, Method> invokeMethods = new HashMap<String, Method>();
    private ClassLoader classLoader;
    /**
     * Class last passed to setLoggerOutput and forwarded to the logger as its stack offset.
     */
    private Class outputCls;

    /**
     * Leaves bsLogger null, so the first checkLogger call tries to create it.
     */
    public FormatLogger() {
        classLoader = getClass().getClassLoader();
    }

    /**
     * An injected logger skips creation and initLogger, and enables logging only if its class name
     * matches.
     */
    public FormatLogger(Object bsLogger, ClassLoader classLoader) {
        this.bsLogger = bsLogger;
        this.classLoader = classLoader;
    }

    @Override
    public void setLoggerOutput(Class cls) {
        outputCls = cls;
        // checkLogger may create the logger here, in which case initLogger first sets
        // FormatLogger.class as the offset and this call then replaces it with cls.
        if (checkLogger()) {
            invoke("setStackOffset", new Class[]{Class.class}, bsLogger, new Object[]{outputCls});
        }
    }

    /**
     * getDeclaredMethod sees only methods declared on the receiver's own class, not inherited
     * ones. The lock covers only map access, so two threads may resolve the same method and both
     * store it.
     */
    private Object invoke(String name, Class<?>[] parameterTypes, Object receiver, Object[] args) {
        Method method = null;
        String key = receiver.getClass().getName() + "_" + name;
        synchronized (invokeMethods) {
            method = invokeMethods.get(key);
        }
        if (method == null) {
            try {
                method = receiver.getClass().getDeclaredMethod(name, parameterTypes);
            } catch (Exception e) {
                method = null;
            }
            if (method != null) {
                synchronized (invokeMethods) {
                    invokeMethods.put(key, method);
                }
            }
        }
        if (method != null) {
            try {
                return method.invoke(receiver, args);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    private boolean checkLogger() {
        if (bsLogger == null) {
            try {
                // If the class is absent, the exception leaves bsLogger null, so the next call
                // tries again.
                bsLogger = Class.forName("com.bevis.logger.Logger").newInstance();
                if (bsLogger == null) {
                    bsLogger = new Object();
                } else {
                    initLogger();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The class-name test also rejects the plain Object placeholder and any injected object of
        // another class.
        return bsLogger != null && "com.bevis.logger.Logger".equals(bsLogger.getClass().getName());
    }

    @Override
    public boolean enable() {
        return checkLogger();
    }

    private void initLogger() {
        if ("com.bevis.logger.Logger".equals(bsLogger.getClass().getName())) {
            // The value is boxed as Integer to match the declared parameter type used for the
            // lookup.
            invoke("setMaxLevel", new Class[]{Integer.class}, bsLogger, new Object[]{6});
            invoke("setStackOffset", new Class[]{Class.class}, bsLogger, new Object[]{FormatLogger.class});
        }
    }

    @Override
    public void i(Logger.LogMessage msg) {
        if (!checkLogger()) {
            return;
        }
        try {
            // Every later call targets this builder rather than bsLogger, and a null builder means
            // the level method was not found or threw.
            Object builder = invoke("i", new Class[]{}, bsLogger, new Object[]{});
            if (builder == null) {
                return;
            }
            if (!TextUtils.isEmpty(msg.tag)) {
                invoke("setTag", new Class[]{String.class}, builder, new Object[]{msg.tag});
            }
            if (!TextUtils.isEmpty(msg.message)) {
                // The body is passed with an empty argument array to fill the String and Object[]
                // parameters.
                invoke("addBody", new Class[]{String.class, Object[].class}, builder, new Object[]{msg.message, new Object[0]});
            }
            if (msg.throwable != null) {
                invoke("setThrowable", new Class[]{Throwable.class}, builder, new Object[]{msg.throwable});
            }
            if (msg.stacks != null) {
                invoke("setStackTrace", new Class[]{StackTraceElement[].class}, builder, new Object[]{msg.stacks});
            }
            // Extras are labelled from one upward, so two extras become Ext1 and Ext2.
            if (msg.ext != null && msg.ext.length > 0) {
                int index = 0;
                for (Object e : msg.ext) {
                    invoke("addExtra", new Class[]{String.class, Object.class}, builder, new Object[]{"Ext" + (++index), e});
                }
            }
            invoke("print", new Class[]{}, builder, new Object[]{});
        } catch (Exception e) {
            // Only the info level prints the stack trace here; d, w and e swallow exceptions
            // silently.
            e.printStackTrace();
        }
    }

    /**
     * Same steps as i, starting from the debug builder.
     */
    @Override
    public void d(Logger.LogMessage msg) {
        if (!checkLogger()) {
            return;
        }
        try {
            Object builder = invoke("d", new Class[]{}, bsLogger, new Object[]{});
            if (builder == null) {
                return;
            }
            if (!TextUtils.isEmpty(msg.tag)) {
                invoke("setTag", new Class[]{String.class}, builder, new Object[]{msg.tag});
            }
            if (!TextUtils.isEmpty(msg.message)) {
                invoke("addBody", new Class[]{String.class, Object[].class}, builder, new Object[]{msg.message, new Object[0]});
            }
            if (msg.throwable != null) {
                invoke("setThrowable", new Class[]{Throwable.class}, builder, new Object[]{msg.throwable});
            }
            if (msg.stacks != null) {
                invoke("setStackTrace", new Class[]{StackTraceElement[].class}, builder, new Object[]{msg.stacks});
            }
            if (msg.ext != null && msg.ext.length > 0) {
                int index = 0;
                for (Object e : msg.ext) {
                    invoke("addExtra", new Class[]{String.class, Object.class}, builder, new Object[]{"Ext" + (++index), e});
                }
            }
            invoke("print", new Class[]{}, builder, new Object[]{});
        } catch (Exception e) {

        }
    }

    /**
     * Same steps as i, starting from the warning builder.
     */
    @Override
    public void w(Logger.LogMessage msg) {
        if (!checkLogger()) {
            return;
        }
        try {
            Object builder = invoke("w", new Class[]{}, bsLogger, new Object[]{});
            if (builder == null) {
                return;
            }
            if (!TextUtils.isEmpty(msg.tag)) {
                invoke("setTag", new Class[]{String.class}, builder, new Object[]{msg.tag});
            }
            if (!TextUtils.isEmpty(msg.message)) {
                invoke("addBody", new Class[]{String.class, Object[].class}, builder, new Object[]{msg.message, new Object[0]});
            }
            if (msg.throwable != null) {
                invoke("setThrowable", new Class[]{Throwable.class}, builder, new Object[]{msg.throwable});
            }
            if (msg.stacks != null) {
                invoke("setStackTrace", new Class[]{StackTraceElement[].class}, builder, new Object[]{msg.stacks});
            }
            if (msg.ext != null && msg.ext.length > 0) {
                int index = 0;
                for (Object e : msg.ext) {
                    invoke("addExtra", new Class[]{String.class, Object.class}, builder, new Object[]{"Ext" + (++index), e});
                }
            }
            invoke("print", new Class[]{}, builder, new Object[]{});
        } catch (Exception e) {

        }
    }

    /**
     * Same steps as i, starting from the error builder.
     */
    @Override
    public void e(Logger.LogMessage msg) {
        if (!checkLogger()) {
            return;
        }
        try {
            Object builder = invoke("e", new Class[]{}, bsLogger, new Object[]{});
            if (builder == null) {
                return;
            }
            if (!TextUtils.isEmpty(msg.tag)) {
                invoke("setTag", new Class[]{String.class}, builder, new Object[]{msg.tag});
            }
            if (!TextUtils.isEmpty(msg.message)) {
                invoke("addBody", new Class[]{String.class, Object[].class}, builder, new Object[]{msg.message, new Object[0]});
            }
            if (msg.throwable != null) {
                invoke("setThrowable", new Class[]{Throwable.class}, builder, new Object[]{msg.throwable});
            }
            if (msg.stacks != null) {
                invoke("setStackTrace", new Class[]{StackTraceElement[].class}, builder, new Object[]{msg.stacks});
            }
            if (msg.ext != null && msg.ext.length > 0) {
                int index = 0;
                for (Object e : msg.ext) {
                    invoke("addExtra", new Class[]{String.class, Object.class}, builder, new Object[]{"Ext" + (++index), e});
                }
            }
            invoke("print", new Class[]{}, builder, new Object[]{});
        } catch (Exception e) {

        }
    }

}
