/*
 * Times one interval at a time using wall-clock milliseconds kept in static fields. Call start,
 * then end, before reading the delta, because overlapping measurements overwrite each other.
 */
package com.pritato.library.performance;

public class Benchmark {
	private static long startTime = 0;	
	private static long endTime = 0;	
	private static long deltaTime = 0;
	private static final long SECOND = 1000;
	
	public static void start() {
		startTime = System.currentTimeMillis();
	}

	public static void end() {
		endTime = System.currentTimeMillis();		
		deltaTime = endTime - startTime;
	}
	
	/**
	 * Returns 0 until end has run at least once.
	 */
	public static long toDelta() {
		return deltaTime;
	}
	
	public static String toDeltaString() {		
		return "Delta Time: " + Benchmark.deltaTime + " miliseconds";
	}
}
