package com.bigkoo.convenientbanner.holder;

/**
 * Stand-in for ConvenientBanner 2.0.5's CBViewHolderCreator: makes one Holder per banner page.
 */
public interface CBViewHolderCreator<Holder> {
    Holder createHolder();
}
