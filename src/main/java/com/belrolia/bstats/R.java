package com.belrolia.bstats;

public final class R {}
