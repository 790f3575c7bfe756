/*
 * Computes arctangents by reducing the argument and applying a small rational formula. Also fills
 * sine and cosine tables once when the class loads.
 */
package unnamed;

/**
 * Minimalistic fast math library.
 *
 */
public class FastMath {
 private static double[] cosTable;
 private static double[] sinTable;
 static {
  cosTable = new double[4096];
  sinTable = new double[4096];
  for (int i=0; i<4096; i++) {
   // Angles run from -2π upward in steps of π/1024: i=0 gives -2π, i=2048 gives 0 and i=4095 gives
   // 2π-π/1024.
   double ang = i * 4 * 3.14159265358979 / 4096d - 6.28318530717958;
   sinTable[i] = Math.sin(ang);
   cosTable[i] = Math.cos(ang);
  }
 }

 public static double atan2(double y, double x) {
  if (y == 0 && x > 0) {
   return 0;
  }
  if (y == 0 && x < 0) {
   return Math.PI;
  }
  if (y > 0 && x == 0) {
   return Math.PI/2;
  }
  if (y < 0 && x == 0) {
   return -Math.PI/2;
  }

  if (x > 0) {
   return atan(y/x);
  }
  if (x < 0) {
   double sign = (y >= 0) ? 1 : -1;
   return sign * (Math.PI - atan(Math.abs(y/x)));
  }
  // Only reached when both inputs are zero or either is NaN; y/x is then NaN, and so is the
  // result.
  return atan(y/x);
 }

 public static double atan(double x) {
  boolean s = false;
  boolean c = false;
  int k = 0;

  if (x < 0) {
   s = true;
   x = -x;
  }

  if (x > 1) {
   c = true;
   x = 1/x;
  }

  // Each pass maps tan(a) to tan(a-π/6). For x=1 this takes two passes and ends near -0.268; the
  // formula then gives about -π/12, and adding 2·π/6 yields π/4.
  while (x > 0.2617993877991494) {
   k++;
   x = (1.732050807569*x-1)*(1/(1.732050807569+x));
  }

  x = ((0.55913709/((x*x)+1.4087812))+0.60310579-0.05160454*(x*x))*x;

  // add pi/6 once for each reduction step above
  while (k > 0 ) {
   x = x + (Math.PI/6);
   k--;
  }

  // undo the reciprocal reduction for arguments greater than one
  if (c) {
   x = (Math.PI/2) - x;
  }

  if (s) {
   x = -x;
  }

  return x;
 }

}
