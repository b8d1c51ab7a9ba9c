// Stand-in for the host's message handler: delivers an event by id to the subclass's @MessageHandler methods on its looper.
package com.yy.mobile;

import android.os.Handler;
import android.os.Looper;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class YYHandler extends Handler {

    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.METHOD)
    public @interface MessageHandler {
        int message();
    }

    public YYHandler(Looper looper) {
        super(looper);
    }

    /**
     * Posts the event to this handler's looper, where every public method annotated with the
     * matching message id and taking the event's type is called.
     */
    public void dispatch(final int message, final Object event) {
        post(new Runnable() {
            @Override
            public void run() {
                invokeHandlers(message, event);
            }
        });
    }

    private void invokeHandlers(int message, Object event) {
        for (Method method : getClass().getMethods()) {
            MessageHandler annotation = method.getAnnotation(MessageHandler.class);
            if (annotation == null || annotation.message() != message) {
                continue;
            }
            Class<?>[] params = method.getParameterTypes();
            if (params.length != 1 || !params[0].isInstance(event)) {
                continue;
            }
            method.setAccessible(true);
            try {
                method.invoke(this, event);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            } catch (InvocationTargetException e) {
                Throwable cause = e.getCause();
                if (cause instanceof RuntimeException) {
                    throw (RuntimeException) cause;
                }
                if (cause instanceof Error) {
                    throw (Error) cause;
                }
                throw new IllegalStateException(cause);
            }
        }
    }
}
