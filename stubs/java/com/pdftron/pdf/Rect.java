// Stand-in for the PDF renderer library's Rect: a box in PDF points given by two corners
// (x1, y1) and (x2, y2), in either order. Not the vendor's code.
package com.pdftron.pdf;

public class Rect {

    final double x1;
    final double y1;
    final double x2;
    final double y2;

    public Rect(double x1, double y1, double x2, double y2) {
        this.x1 = x1;
        this.y1 = y1;
        this.x2 = x2;
        this.y2 = y2;
    }

    public double getX1() {
        return x1;
    }

    public double getY1() {
        return y1;
    }

    public double getHeight() {
        return Math.abs(y2 - y1);
    }
}
