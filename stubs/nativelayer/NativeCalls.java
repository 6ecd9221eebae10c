// Stands in for the game's native (C++) side of the callbacks Java makes into the game: prints and keeps each call.
package nativelayer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class NativeCalls {
    private static final List<String> mLines = new ArrayList<String>();

    /** Called by the shadows: prints "[native] Name(arg, ...)" and keeps the line. */
    public static synchronized void record(String name, Object... args) {
        StringBuilder line = new StringBuilder("[native] ").append(name).append('(');
        for (int i = 0; i < args.length; i++) {
            if (i > 0) {
                line.append(", ");
            }
            Object arg = args[i];
            line.append(arg instanceof int[] ? Arrays.toString((int[]) arg) : String.valueOf(arg));
        }
        line.append(')');
        System.out.println(line);
        mLines.add(line.toString());
    }

    /** Every call heard so far, in order, as the printed lines. */
    public static synchronized List<String> log() {
        return new ArrayList<String>(mLines);
    }

    /** The calls heard so far to the native method with this name. */
    public static synchronized List<String> calls(String name) {
        List<String> ret = new ArrayList<String>();
        String prefix = "[native] " + name + "(";
        for (String line : mLines) {
            if (line.startsWith(prefix)) {
                ret.add(line);
            }
        }
        return ret;
    }

    public static synchronized void clear() {
        mLines.clear();
    }
}
