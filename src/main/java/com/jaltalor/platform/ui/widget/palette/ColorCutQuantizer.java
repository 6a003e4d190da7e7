package com.jaltalor.platform.ui.widget.palette;

import android.graphics.Color;
import android.support.v4.graphics.ColorUtils;
import android.util.TimingLogger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.PriorityQueue;

/**
 * An color quantizer based on the Median-cut algorithm, but optimized for picking out distinct
 * colors rather than representation colors.
 *
 * The color space is represented as a 3-dimensional cube with each dimension being an RGB component.
 * The cube is then repeatedly divided until we have reduced the color space to the requested number
 * of colors. An average color is then generated from each cube.
 *
 * What makes this different to median-cut is that median-cut divided cubes so that all of the cubes
 * have roughly the same population, where this quantizer divides boxes based on their color volume.
 * This means that the color space is divided into distinct colors, rather than representative
 * colors.
 */
final class ColorCutQuantizer {

    /**
     * Comparator which sorts {@link Vbox} instances based on their volume, in descending order
     */
    private static final Comparator<Vbox> comparator = new Comparator() {
        // Volumes are at most 32 * 32 * 32 = 32768, so this subtraction cannot overflow. The
        // larger volume sorts first, so the head of the queue is always the biggest box.
        public int compareVolumes(Vbox lhs, Vbox rhs) {
            return rhs.getVolume() - lhs.getVolume();
        }

        @Override
        public int compare(Object lhs, Object rhs) {
            return compareVolumes((Vbox) lhs, (Vbox) rhs);
        }
    };

    final int[] colors;
    final int[] colorCounts;

    private final float[] hsl;

    final List<Palette.Swatch> swatches;
    final Palette.Filter[] filters;
    final TimingLogger logger = null;

    /**
     * Constructor.
     *
     * @param pixels histogram representing an image's pixel data
     * @param maxColors The maximum number of colors that should be in the result palette.
     * @param filters Set of filters to use in the quantization stage
     */
    ColorCutQuantizer(int[] pixels, int maxColors,
                      Palette.Filter[] filters) {
        this.filters = filters;

        // One slot per 15-bit quantized color, with 5 bits each for red, green and blue (1 << 15 =
        // 32768).
        colorCounts = new int[32768];
        hsl = new float[3];

        // The caller's pixel array is overwritten in place with quantized indices, so it no longer
        // holds ARGB values afterwards.
        for (int i = 0; i < pixels.length; i++) {
            // Example: 0xFF8040C0 keeps the top 5 bits of each channel (16, 8, 24) and packs them
            // as 16 << 10 | 8 << 5 | 24 = 16664. Alpha is dropped.
            int quantizedColor = quantizeRgb(pixels[i]);
            // Now update the pixel value to the quantized value
            pixels[i] = quantizedColor;
            // And update the pixel representation array
            colorCounts[quantizedColor] = colorCounts[quantizedColor] + 1;
        }

        // Now let's count the number of distinct colors
        int distinctColorCount = 0;
        for (int color = 0; color < colorCounts.length; color++) {
            // Filters run once per distinct quantized color, on that color expanded back to 8
            // bits. A zeroed count then counts as absent everywhere below.
            if (colorCounts[color] > 0 && shouldIgnoreColor(color)) {
                // If we should ignore the color, set the population to 0
                colorCounts[color] = 0;
            }
            if (colorCounts[color] > 0) {
                // If the color has population, increase the distinct color count
                distinctColorCount++;
            }
        }

        // Now lets go through create an array consisting of only distinct colors
        colors = new int[distinctColorCount];
        int distinctColorIndex = 0;
        // The scan is ascending, so colors starts out sorted by packed index (red-major) before
        // any box reorders its range.
        for (int color = 0; color < colorCounts.length; color++) {
            if (colorCounts[color] > 0) {
                colors[distinctColorIndex++] = color;
            }
        }

        // This branch also covers an image with no surviving colors, which gives an empty swatch
        // list.
        if (distinctColorCount <= maxColors) {
            // The distinct color count is within our requested max, so just copy them
            swatches = new ArrayList<>();
            for (int color : colors) {
                swatches.add(new Palette.Swatch(colorFromIndex(color), colorCounts[color]));
            }
        } else {
            // We need use quantization to reduce the number of colors
            swatches = quantizeToSwatches(maxColors);
        }
    }

    /**
     * Only reached when there are more distinct colors than maxColors, so the starting box is
     * never empty.
     */
    private List<Palette.Swatch> quantizeToSwatches(int maxColors) {
        // Create the priority queue which is sorted by volume descending. This means we always
        // split the largest box in the queue
        final PriorityQueue<Vbox> priorityQueue = new PriorityQueue<>(maxColors, comparator);

        // To start, offer a box which contains all of the colors
        priorityQueue.offer(new Vbox(0, colors.length - 1));

        // Now go through the boxes, splitting them until we have reached maxColor or there are no
        // more boxes to split
        splitBoxes(priorityQueue, maxColors);

        // Finally, return the average colors of the color boxes
        return generateSwatches(priorityQueue);
    }

    /**
     * Iterate through the queue, splitting boxes until it reaches maxSize or no box can be split
     */
    private void splitBoxes(final PriorityQueue<Vbox> queue, final int maxSize) {
        // Each pass removes one box and adds two, so the queue grows by one. Distinct colors give
        // any box with two or more colors a volume of at least 2. If the largest box cannot split,
        // no box can, and stopping early is correct.
        while (queue.size() < maxSize) {
            final Vbox vbox = queue.poll();

            // The box is re-offered only after splitBox has shrunk it, because the queue orders an
            // element only when it is inserted.
            if (vbox != null && vbox.canSplit()) {
                // First split the box, and offer the result
                queue.offer(vbox.splitBox());
                // Then offer the box back
                queue.offer(vbox);
            } else {
                // If we get here then there are no more boxes to split, so return
                return;
            }
        }
    }

    /**
     * A box average is a new color that was never checked during counting, so it is filtered
     * again. The result can hold fewer than maxColors swatches.
     */
    private List<Palette.Swatch> generateSwatches(Collection<Vbox> vboxes) {
        List<Palette.Swatch> swatches = new ArrayList<>(vboxes.size());
        for (Vbox vbox : vboxes) {
            Palette.Swatch swatch = vbox.getAverageSwatch();

            if (!shouldIgnoreSwatch(swatch)) {
                swatches.add(swatch);
            }
        }
        return swatches;
    }

    /**
     * 在3D颜色空间中，定义立方体
     */
    private class Vbox {
        // lower and upper index are inclusive
        private int lowerIndex;
        private int upperIndex;
        // Population of colors within this box
        private int population;
        private int minRed, maxRed;
        private int minGreen, maxGreen;
        private int minBlue, maxBlue;

        Vbox(int lowerIndex, int upperIndex) {
            this.lowerIndex = lowerIndex;
            this.upperIndex = upperIndex;
            fitBox();
        }

        /**
         * @return 返回盒子的三维体积大小
         */
        final int getVolume() {
            // The +1 makes a single value on an axis count as width 1, so the volume is at least
            // 1.
            return (maxRed - minRed + 1) * (maxGreen - minGreen + 1) *
                    (maxBlue - minBlue + 1);
        }

        /**
         * @return 当前盒子是否可以被分割
         */
        final boolean canSplit() {
            return getColorCount() > 1;
        }

        /**
         * @return 当前盒子内的颜色个数
         */
        final int getColorCount() {
            return 1 + upperIndex - lowerIndex;
        }

        /**
         * Recomputes the boundaries of this box to tightly fit the colors within the box.
         */
        final void fitBox() {
            final int[] colors = ColorCutQuantizer.this.colors;
            final int[] colorCounts = ColorCutQuantizer.this.colorCounts;

            // Reset the min and max to opposite values
            int minRed, minGreen, minBlue;
            minRed = minGreen = minBlue = Integer.MAX_VALUE;
            int maxRed, maxGreen, maxBlue;
            maxRed = maxGreen = maxBlue = Integer.MIN_VALUE;
            int count = 0;

            for (int i = lowerIndex; i <= upperIndex; i++) {
                final int color = colors[i];
                //在第二步时，已经计算过每种颜色的像素个数
                count += colorCounts[color];

                final int r = unpackRed(color);
                final int g = unpackGreen(color);
                final int b = unpackBlue(color);

                if (r > maxRed) {
                    maxRed = r;
                }
                if (r < minRed) {
                    minRed = r;
                }
                if (g > maxGreen) {
                    maxGreen = g;
                }
                if (g < minGreen) {
                    minGreen = g;
                }
                if (b > maxBlue) {
                    maxBlue = b;
                }
                if (b < minBlue) {
                    minBlue = b;
                }
            }

            this.minRed = minRed;
            this.maxRed = maxRed;
            this.minGreen = minGreen;
            this.maxGreen = maxGreen;
            this.minBlue = minBlue;
            this.maxBlue = maxBlue;
            this.population = count;
        }

        /**
         * @return 当前盒子最长的那条边：-3 红，-2 绿，-1 蓝
         */
        final int getLongestDimension() {
            final int redLength = maxRed - minRed;
            final int greenLength = maxGreen - minGreen;
            final int blueLength = maxBlue - minBlue;

            // Ties go to red first, then green.
            if (redLength >= greenLength && redLength >= blueLength) {
                return -3;
            } else if (greenLength >= redLength && greenLength >= blueLength) {
                return -2;
            } else {
                return -1;
            }
        }

        /**
         * 找到当前盒子最长的那条边，并沿其计算分割点
         * @return the index at which the box is split
         */
        final int findSplitPoint() {
            final int longestDimension = getLongestDimension();
            // We need to sort the colors in this box based on the longest dimension.
            // This way we know that we can split the box in the middle.
            // The colors are modified so that longestDimension becomes the most significant
            // component
            final int[] colors = ColorCutQuantizer.this.colors;
            final int[] colorCounts = ColorCutQuantizer.this.colorCounts;

            // The swap moves the chosen channel into the top 5 bits, so a plain int sort orders by
            // that channel. The second call reverses the swap, so the entries are valid
            // colorCounts indices again. Only this box's range is reordered.
            modifySignificantOctet(colors, longestDimension, lowerIndex, upperIndex);
            Arrays.sort(colors, lowerIndex, upperIndex + 1); //此处为sort(int[] array,int fromIndex, int toIndex) 左闭右开，所以上界加1
            modifySignificantOctet(colors, longestDimension, lowerIndex, upperIndex);

            // The split lands at the first color whose running pixel count reaches half the
            // population, but never at the last color of the box, so the new box is never empty.
            // Example: counts 5,1,1,1 give population 8 and midpoint 4, so the first
            // color is the split point and the new box gets the other three.
            final int midPoint = population / 2;
            for (int i = lowerIndex, count = 0; i <= upperIndex; i++)  {
                count += colorCounts[colors[i]];
                if (count >= midPoint) {
                    return Math.min(upperIndex - 1, i);
                }
            }
            return lowerIndex;
        }

        /**
         * Split the box
         * @return 分割出的新盒子
         */
        final Vbox splitBox() {
            if (!canSplit()) {
                throw new IllegalStateException("Can not split a box with only 1 color");
            }

            // 计算分割点
            final int splitPoint = findSplitPoint();

            //以分割点为基准点 新创建一个盒子
            final Vbox newBox = new Vbox(splitPoint + 1, upperIndex);

            // 并重新计算现有的盒子范围
            upperIndex = splitPoint;
            // The range shrank, so the bounds and population must be recomputed before the caller
            // re-offers this box.
            fitBox();

            return newBox;
        }

        /**
         * @return the average color of this box.
         */
        final Palette.Swatch getAverageSwatch() {
            final int[] colors = ColorCutQuantizer.this.colors;
            final int[] colorCounts = ColorCutQuantizer.this.colorCounts;

            int redSum = 0;
            int greenSum = 0;
            int blueSum = 0;
            int totalPopulation = 0;

            for (int i = lowerIndex; i <= upperIndex; i++) {
                int color = colors[i];
                int colorPopulation = colorCounts[color];

                totalPopulation += colorPopulation;
                redSum += colorPopulation * unpackRed(color);
                greenSum += colorPopulation * unpackGreen(color);
                blueSum += colorPopulation * unpackBlue(color);
            }

            // These are pixel-weighted means, still on the 5-bit scale; rgbFromQuantized expands
            // them to 8 bits.
            int redMean = Math.round(redSum / (float) totalPopulation);
            int greenMean = Math.round(greenSum / (float) totalPopulation);
            int blueMean = Math.round(blueSum / (float) totalPopulation);

            return new Palette.Swatch(rgbFromQuantized(redMean, greenMean, blueMean), totalPopulation);
        }

    }

    private static int quantizeRgb(int color) {
        // Red goes to bits 10-14, green to 5-9 and blue to 0-4, matching the unpack helpers.
        return modifyWordWidth(Color.red(color), 8, 5) << 10
                | modifyWordWidth(Color.green(color), 8, 5) << 5
                | modifyWordWidth(Color.blue(color), 8, 5);
    }

    /**
     * 将量化后的5位RGB分量还原为8位位宽
     * @return 还原后的RGB颜色
     */
    static int rgbFromQuantized(int r, int g, int b) {
        // Example: 16 becomes 16 * 255 / 31 = 131, and 31 becomes 255.
        return Color.rgb(modifyWordWidth(r, 5, 8),
                modifyWordWidth(g, 5, 8),
                modifyWordWidth(b, 5, 8));
    }

    /**
     * 计算颜色的HSL值并交给过滤器判断
     * @return 该颜色是否应被忽略
     */
    private boolean shouldIgnoreColor(int color) {
        final int rgb = colorFromIndex(color);
        // hsl is one shared buffer that is overwritten on every call.
        ColorUtils.colorToHSL(rgb, hsl);
        return isFiltered(rgb, hsl);
    }

    private boolean shouldIgnoreSwatch(Palette.Swatch swatch) {
        return isFiltered(swatch.getRgb(), swatch.getHsl());
    }

    /**
     * One refusing filter rejects the color. A null or empty filter array allows everything.
     */
    private boolean isFiltered(int rgb, float[] hsl) {
        if (filters != null && filters.length > 0) {
            for (int i = 0, count = filters.length; i < count; i++) {
                if (!filters[i].isAllowed(rgb, hsl)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 将像素分量从当前位宽转为目标位宽
     */
    static int modifyWordWidth(int value, int currentWidth, int targetWidth) {
        // 按照目标位宽的最大值作为比率，进行缩放. 且取目标位宽掩码
        final int newValue;
        if (targetWidth > currentWidth) {
            // 确保多个bits都为1(在target位宽范围内),进行放大算法
            newValue = value * ((1 << targetWidth) - 1) / ((1 << currentWidth) - 1);
        } else {
            // 缩小时直接忽略低位
            newValue = value >> (currentWidth - targetWidth);
        }
        // 取目标位宽掩码
        return newValue & ((1 << targetWidth) - 1);
    }

    /**
     * 将量化后的颜色索引转为RGB颜色
     */
    private static int colorFromIndex(final int index) {
        return rgbFromQuantized(unpackRed(index), unpackGreen(index), unpackBlue(index));
    }

    /**
     * @return 获得量化后的颜色
     */
    List<Palette.Swatch> getQuantizedColors() {
        return swatches;
    }

    /**
     * Modify the significant octet in a packed color int. Allows sorting based on the value of a
     * single color component. This relies on all components being the same word size.
     *
     * @see Vbox#findSplitPoint()
     */
    static void modifySignificantOctet(final int[] a, final int dimension, final int lower, final int upper) {
        // The dimension codes are the ones getLongestDimension returns. Each swap is its own
        // inverse, so the same call restores the original packing. Red is already the top field,
        // so -3 needs no change.
        switch (dimension) {
            case -3:
                // Already in RGB, no need to do anything (NOP).
                break;
            case -2:
                // We need to do a RGB to GRB swap, and a GRB to RGB swap.
                for (int i = lower; i <= upper; i++) {
                    final int color = a[i];
                    a[i] = unpackGreen(color) << 10
                            | unpackRed(color) << 5
                            | unpackBlue(color);
                }
                break;
            case -1:
                // We need to do a RGB to BGR swap, and a BGR to RGB swap.
                for (int i = lower; i <= upper; i++) {
                    final int color = a[i];
                    a[i] = unpackBlue(color) << 10
                            | unpackGreen(color) << 5
                            | unpackRed(color);
                }
                break;
        }
    }

    /**
     * These extract the 5-bit fields of a 15-bit quantized index.
     */
    static int unpackRed(int color) {return (color >> 10) & 0x1f;}
    static int unpackGreen(int color) {return (color >> 5) & 0x1f;}
    static int unpackBlue(int color) {return color & 0x1f;}

}
