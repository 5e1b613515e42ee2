package ucux.live.activity.raise;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/**
 * Entry point that ButterKnife uses to create the binding for SectionManagerActivity.
 */
public final class SectionManagerActivity_ViewBinder implements ViewBinder<SectionManagerActivity> {
  @Override
  public Unbinder bind(Finder finder, SectionManagerActivity target, Object source) {
    // Each call builds a new binding; keep the returned Unbinder to release the bound views.
    return new SectionManagerActivity_ViewBinding<>(target, finder, source);
  }
}
