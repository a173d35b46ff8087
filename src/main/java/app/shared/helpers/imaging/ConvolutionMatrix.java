/*
 * Holds a square kernel's weights with a divisor and a shift. The constructor allocates a
 * zero-filled size-by-size grid, and factor starts at 1.
 */
package app.shared.helpers.imaging;

/**
 * A square convolution kernel: each output channel is the weighted sum of the window under
 * matrix, divided by factor and shifted by offset.
 */
public class ConvolutionMatrix {

    public double[][] matrix;
    public double factor = 1;
    public double offset;

    public ConvolutionMatrix(int size) {
        matrix = new double[size][size];
    }
}
