/*
 * Holds a NetverifySDK; the public constructor takes an SdkToken but does not keep it.
 */
package evrario;

import com.ixrerex.netverify.sdk.NetverifySDK;

public final class NetverifySdkHolder {
	final NetverifySDK sdk;

	private NetverifySdkHolder(final NetverifySDK sdk) {
		this.sdk = sdk;
	}

	public NetverifySdkHolder(final NetverifySDK sdk, final SdkToken token) {
		this(sdk);
	}
}
