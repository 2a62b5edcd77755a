/*
 * Checks AppInitializer's discovery of startup components from a metadata Bundle under
 * Robolectric. Each test component records its simple name in the shared built list when created,
 * so tests can check which components were built, in what order and how often. Each test starts
 * from a cleared singleton and an empty list. One test covers marked components and their
 * dependencies; the other covers a dependency cycle.
 */
package app.startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartupTest {
    /**
     * Static because AppInitializer, not the test, creates the components; reset clears it before
     * each test.
     */
    static final List<String> built = new ArrayList<>();

    /**
     * create records and returns the simple class name, so both the build order and the stored
     * result can be checked; by default a component has no dependencies.
     */
    abstract static class Named implements Component<String> {
        @Override
        public String create(Context context) {
            built.add(getClass().getSimpleName());
            return getClass().getSimpleName();
        }

        @Override
        public List<Class<? extends Component<?>>> getDependencies() {
            return Collections.emptyList();
        }
    }

    public static class Base extends Named {
    }

    public static class Left extends Named {
        @Override
        public List<Class<? extends Component<?>>> getDependencies() {
            return Collections.singletonList(Base.class);
        }
    }

    /**
     * Right inherits Left's dependency list, so Right and Left both depend on Base.
     */
    public static class Right extends Left {
    }

    public static class Unmarked extends Named {
    }

    /**
     * Ping and Pong each list the other, forming a two-step cycle.
     */
    public static class Ping extends Named {
        @Override
        public List<Class<? extends Component<?>>> getDependencies() {
            return Collections.singletonList(Pong.class);
        }
    }

    public static class Pong extends Named {
        @Override
        public List<Class<? extends Component<?>>> getDependencies() {
            return Collections.singletonList(Ping.class);
        }
    }

    @Before
    public void reset() {
        // With the singleton cleared, getInstance builds a fresh initializer, so nothing built by
        // an earlier test counts as already initialized.
        AppInitializer.instance = null;
        built.clear();
    }

    /**
     * Marks each class with the value "androidx.startup", the value these tests use for components
     * that should be discovered.
     */
    private static Bundle metadata(Class<?>... marked) {
        Bundle b = new Bundle();
        for (Class<?> c : marked) b.putString(c.getName(), "androidx.startup");
        return b;
    }

    @Test
    public void markedComponentsAreBuiltDependenciesFirstOnceEach() {
        // String.class is marked but is not a Component, and Unmarked carries another value;
        // neither shows up in built, so both are passed over without an error.
        Bundle b = metadata(Right.class, Left.class, String.class);
        b.putString(Unmarked.class.getName(), "other");
        AppInitializer init = AppInitializer.getInstance(RuntimeEnvironment.getApplication());
        init.discoverComponents(b);
        // A second discovery with the same Bundle must not build anything again.
        init.discoverComponents(b);
        assertEquals("Base", built.get(0));
        // Base comes first because both other components need it; the sorted list holds each name
        // exactly once, so each component is built once across both calls.
        assertEquals(List.of("Base", "Left", "Right"), built.stream().sorted().toList());
        // initialized maps each component class to the value its create returned.
        assertEquals("Right", init.initialized.get(Right.class));
    }

    @Test
    public void aDependencyCycleIsReported() {
        AppInitializer init = AppInitializer.getInstance(RuntimeEnvironment.getApplication());
        Throwable t = assertThrows(RuntimeException.class, () -> init.discoverComponents(metadata(Ping.class)));
        while (t.getCause() != null && !(t instanceof IllegalStateException)) t = t.getCause();
        assertTrue(String.valueOf(t.getMessage()), String.valueOf(t.getMessage()).contains("Cycle detected"));
        // The cycle is reported before any create runs, so nothing is built.
        assertEquals(List.of(), built);
    }
}
