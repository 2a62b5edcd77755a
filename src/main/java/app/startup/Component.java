/*
 * A piece of app-wide set-up that AppInitializer builds once: its dependencies are built first,
 * then create is called with the application context.
 */
package app.startup;

import android.content.Context;

import java.util.List;

public interface Component<T> {
    T create(Context context);

    List<Class<? extends Component<?>>> getDependencies();
}
