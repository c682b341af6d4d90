package app.util;

/** The app log (Logger2) under the name some files use. */
public class AppLogger extends Logger2 {
}
