package com.facebook;

/** Stand-in for the Facebook SDK's GraphResponse (the stand-in's Graph calls carry no data). */
public class GraphResponse {
}
