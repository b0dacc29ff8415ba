// Stand-in for the Facebook SDK's GraphResponse: an empty answer beside the "me" JSON.
package com.facebook;

public class GraphResponse {
}
