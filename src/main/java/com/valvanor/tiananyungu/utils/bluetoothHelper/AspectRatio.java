package com.valvanor.tiananyungu.utils.bluetoothHelper;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.collection.SparseArrayCompat;

/**
 * Instances come only from getOrCreate, so each reduced ratio has one shared object. Equal ratios
 * are therefore usually the same reference.
 */
public class AspectRatio implements Parcelable,Comparable {

    /**
     * Two-level cache: the outer key is the reduced x and the inner key is the reduced y.
     */
    private static final SparseArrayCompat<SparseArrayCompat<AspectRatio>> ratioCache
            = new SparseArrayCompat<>(16);

    @Override
    public int compareTo(Object o) {
        return compareRatio((AspectRatio) o);
    }

    public static final Parcelable.Creator<AspectRatio> CREATOR = new Parcelable.Creator<AspectRatio>() {
        @Override
        public AspectRatio createFromParcel(Parcel source) {
            return readFromParcel(source);
        }
        @Override
        public AspectRatio[] newArray(int size) {
            return newArrayImpl(size);
        }

        public AspectRatio readFromParcel(Parcel source){
            // Reads x then y, the same order writeToParcel writes them. Going through getOrCreate
            // makes the result the cached instance.
            return AspectRatio.getOrCreate(source.readInt(), source.readInt());
        }
        public AspectRatio[] newArrayImpl(int size){
            return new AspectRatio[size];
        }
    };

    /**
     * Returns an instance that has the specified {@code x} and {@code y} values.
     *
     * @param x The relative width.
     * @param y The relative height.
     * @return An instance that has the specified values.
     */
    public static AspectRatio getOrCreate(int x, int y) {
        // Ensure x and y have the greatest common divisor as 1.
        int gcd = gcd(x, y);//保持x和y的连比即在xn：yn， gcd：greatest common divisor最大公约数
        // Reducing first lets equivalent inputs share a cache entry. For example, 1920:1080 has
        // gcd 120 and becomes 16:9. getOrCreate(0, 0) divides by zero and throws
        // ArithmeticException.
        x /= gcd;
        y /= gcd;

        SparseArrayCompat<AspectRatio> arrayX = ratioCache.get(x);//根据x得到SparseArrayCompat<AspectRatio>
        if (arrayX == null) {//为空创建
            AspectRatio ratio = new AspectRatio(x, y);
            arrayX = new SparseArrayCompat<>();
            arrayX.put(y, ratio);
            ratioCache.put(x, arrayX);
            return ratio;
        } else {//不为空在SparseArrayCompat中根据y取object
            AspectRatio ratio = arrayX.get(y);
            if (ratio == null) {//为空创建再添加SparseArrayCompat，避免内存复制开销，用稀疏数组
                ratio = new AspectRatio(x, y);
                arrayX.put(y, ratio);
            }
            return ratio;
        }
    }

    /**
     * Parses the specified string as an aspect ratio.
     *
     * @param s The string representation of an aspect ratio.
     * @return The parsed aspect ratio.
     * @throws IllegalArgumentException when the specified string is an invalid representation of
     * an aspect ratio.
     */
    public static AspectRatio parse(String s) {
        // Splits at the first colon only. "4:3:2" leaves "3:2" for y, which fails to parse and
        // surfaces as IllegalArgumentException.
        int position = s.indexOf(':');
        //格式不对（应为x：y）报错,返回的是subString的index
        if (position == -1) {
            throw new IllegalArgumentException("Malformed aspect ratio: " + s);
        }
        try {
            int x = Integer.parseInt(s.substring(0, position));//转换前部
            int y = Integer.parseInt(s.substring(position + 1));//转换后部
            return getOrCreate(x, y);
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("Malformed aspect ratio: " + s, e);
        }
    }

    private final int mX;//4的x
    private final int mY;//3的y

    private AspectRatio(int x, int y) {
        mX = x;
        mY = y;
    }

    public int getX() {
        return mX;
    }

    public int getY() {
        return mY;
    }

    /**
     * @param size The size whose aspect ratio is tested.
     * @return {@code true} if the given size has the same aspect ratio.
     */
    public boolean matchesSize(Size size) {
        // Reduces the pixel size before comparing. For example, 1280x720 has gcd 80 and becomes
        // 16:9.
        int gcd = gcd(size.getWidth(), size.getHeight());//求出最大公约数  w：h是具体分辨率值不是16：9那种
        int x = size.getWidth() / gcd;
        int y = size.getHeight() / gcd;
        return mX == x && mY == y;
    }

    @Override
    public boolean equals(Object o) {//重写equlas方法完全一致
        if (o == null) {
            return false;
        }
        if (this == o) {
            return true;
        }
        if (!(o instanceof AspectRatio)) {
            return false;
        }
        AspectRatio ratio = (AspectRatio) o;
        return mX == ratio.mX && mY == ratio.mY;
    }

    @Override
    public String toString() {
        return mX + ":" + mY;
    }

    public float getRatio() {
        return (float) mX / mY;
    }

    @Override
    public int hashCode() {
        // assuming most sizes are <2^16, doesn't generate often used same hash codes
        //>>>无符号位移16; mX左移16位后|补0;连体位移
        return mY ^ ((mX >>> (Integer.SIZE / 2)) | (mX << (Integer.SIZE / 2)));
    }

    /**
     * 比较比值
     * @param another
     * @return
     */
    public int compareRatio(AspectRatio another){
        if(this.equals(another))return 0;
        // Unequal ratios order by their float value, and this never yields 0 for them.
        if(this.getRatio()-another.getRatio()>0)return 1;
        return -1;
    }

    /**
     *
     * @return 反转ratio,y变x
     */
    public AspectRatio inverse(){
        return getOrCreate(mY,mX);
    }
    /**
     * @return The greatest common divisor
     */
    private static int gcd(int a, int b) {//辗转取余求最大公约数
        // Euclid's remainder loop, e.g. gcd(1920, 1080): 1920,1080 → 1080,840 → 840,240 → 240,120
        // → 120,0, giving 120.
        while (b != 0) {
            final int c = b;
            b = a % b;
            a = c;
        }
        return a;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mX);
        dest.writeInt(mY);
    }

    @Override
    public int describeContents() {
        return 0;
    }


}
