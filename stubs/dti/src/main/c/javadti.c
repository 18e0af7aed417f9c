/* Stand-in for the management library's native part (not the product): empty. The Java class
   javadti does the work; this file only lets System.loadLibrary("javadti") succeed. */
