package unnamed;

/**
 * Stand-in for the download library's listener: a waiting, b started, c progress, d paused,
 * e completed, f failed, g cancelled, h deleted.
 */
public interface qi {
    default void a(gu0 task) {
    }

    default void b(gu0 task) {
    }

    default void c(gu0 task) {
    }

    default void d(gu0 task) {
    }

    default void e(gu0 task) {
    }

    default void f(gu0 task) {
    }

    default void g(gu0 task) {
    }

    default void h(gu0 task) {
    }
}
