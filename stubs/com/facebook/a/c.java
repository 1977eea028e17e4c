// Stand-in for the old Facebook SDK's dialog listener (under the names the app implements):
// a(Bundle) complete, a(d) dialog error, a(h) Facebook error, a() cancel.
package com.facebook.a;

import android.os.Bundle;

public interface c {
	void a(Bundle values);

	void a(d error);

	void a(h error);

	void a();
}
