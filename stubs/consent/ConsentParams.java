// Stand-in for the User Messaging Platform (consent, part of the ad stack; not rebuilt): ConsentRequestParameters.
package consent;

public final class ConsentParams {
}
