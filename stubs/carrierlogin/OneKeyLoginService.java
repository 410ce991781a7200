// Stand-in for the carrier one-click sign-in service that util.QuickLogin wraps (a sign-in
// service, not rebuilt here): it never has the phone number, so every pre-fetch fails and the
// app falls back to its own login screen.
package carrierlogin;

import android.content.Context;

public class OneKeyLoginService {

    public interface PhoneInfoListener {
        void onResult(boolean ok);
    }

    public OneKeyLoginService(Context context) {
    }

    /** Pre-fetches the phone number of the SIM: not available here. */
    public void getPhoneInfo(PhoneInfoListener listener) {
        listener.onResult(false);
    }

    /** Opens the carrier's authorization page: there is none, so nothing is signed in. */
    public boolean openAuthPage() {
        return false;
    }
}
