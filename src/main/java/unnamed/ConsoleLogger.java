/*
 * Prints info and error messages to standard output, prefixed with the current date; error then
 * prints the exception's stack trace.
 */
package unnamed;

import java.util.Date;

public class ConsoleLogger implements Logger {

    public void info(String message) {
        System.out.println(new Date() + ": " + message);
    }

    public void error(String message, Throwable exception) {
        Date now = new Date();
        System.out.println(now + ": " + message + ", exception: ");
        exception.printStackTrace();
    }

}
