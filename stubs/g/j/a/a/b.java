/* Stand-in for an unidentified library's start-up call g.j.a.a.b.a(Context), left in shrunk form in MainApplication:
 * the library could not be named, so this plain stand-in does nothing. */
package g.j.a.a;

import android.content.Context;

public class b {
    public static void a(Context context) {
    }
}
