/*
 * Keeps a singleton stack of BaseDialog overlays shown over the current activity. showViewAs
 * builds a view by reflection from its no-arg constructor and tags it. It then hides the previous
 * top, gives the view its pending data and activity, pushes it and fades it in over 300 ms.
 * popTopView and removeView detach a view from its parent and show the new top again, while
 * clearStack detaches everything. depth follows pushes and removals, and reset drops the stack so
 * the next showViewAs starts a fresh one.
 */
package sdk.core;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;

import com.kp.sdk.ui.KPActivity;
import com.kp.sdk.utils.log.KPLog;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Stack;

import tortetro.banner.BaseDialog;

// 管理叠加显示在 Activity 上的视图栈
public final class ViewStackManager
{
    public static ViewStackManager instance;

    /**
     * Copied from currentActivity at each showViewAs and handed to the new view.
     */
    public Activity activity;
    public KPActivity kpActivity;
    /**
     * Source for activity on each show; runAntiCheck also uses it as a fallback.
     */
    public Activity currentActivity;
    public Activity fallbackActivity;
    /**
     * The most recently built view, or null after a failed construction.
     */
    public BaseDialog currentView;
    public Stack<BaseDialog> viewStack;
    /**
     * Pushes minus removals; clearStack sets it back to 0.
     */
    public int depth;

    /**
     * Data from the latest showViewAs, passed to the view through setData.
     */
    public Object pendingData;


    /**
     * Walks depth-first in pre-order: each child is added before its own descendants. A ViewGroup
     * passed in is not added itself, while a plain View is. Example: a root group with children A
     * (holding C) and B gives [A, C, B].
     */
    public static void collectViews(View view, ArrayList<View> viewList) {
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                View childView = viewGroup.getChildAt(i);
                viewList.add(childView);
                collectViews(childView, viewList);
            }
        } else {
            viewList.add(view);
        }
    }

    public ViewStackManager()
    {
        // On a fresh instance viewStack is still null, so reset only zeroes depth.
        reset();
    }

    public final void reset()
    {
        clearStack();
        this.currentView = null;
        this.pendingData = null;
        this.viewStack = null;
    }

    public static ViewStackManager getInstance()
    {
        if (instance == null)
            instance = new ViewStackManager();

        return instance;
    }

    /**
     * Pops every view and detaches it from its ViewGroup parent; unlike popTopView it calls no
     * onDestroy and shows nothing.
     */
    public final void clearStack()
    {
        Stack<BaseDialog> stack;
        while (true)
        {
            stack = this.viewStack;
            if(stack != null && !stack.empty())
            {
                BaseDialog removed = this.viewStack.pop();
                if(removed.view != null)
                {
                    ((ViewGroup) removed.view.getParent()).removeView(removed.view);
                    removed.view = null;
                }
            } else
            {
                this.depth = 0;
                return;
            }
        }
    }

    public final void popTopView()
    {
        // Requires viewStack non-null, i.e. a showViewAs since the last reset. Destroys and
        // detaches the top, then re-shows the new top with show, undoing the hide from
        // showViewAs.
        this.depth--;
        if(this.viewStack.empty())
        {
            Log.i("KPViewMgr", "viewStack 已经为空了，检查代码出了问题;已经移除了，怎么还需要移除的操作");
        } else
        {
            BaseDialog pop = this.viewStack.pop();
            pop.onDestroy();
            if(pop.view != null)
            {
                ((ViewGroup) pop.view.getParent()).removeView(pop.view);
                pop.view = null;
            }
            KPLog.i("removeView: " + pop.toString() + "  size = " + this.depth);
            if(this.viewStack.size() > 0)
            {
                BaseDialog peek = this.viewStack.peek();
                peek.show();
                KPLog.i("newTopView: " + peek.toString());
            }
        }
    }

    // 移除指定view
    public final void removeView(Class<?> targetClass)
    {
        if(this.viewStack.empty())
        {
            Log.e("KPViewMgr", "viewStack 已经为空了，检查代码出了问题;已经移除了，怎么还需要移除的操作");
            return;
        }
        // Stack iterates from the bottom, so the lowest view whose class equals targetClass
        // exactly is chosen; subclasses do not match.
        Iterator<BaseDialog> it = this.viewStack.iterator();
        BaseDialog target = null;
        while (true)
        {
            if(!it.hasNext())
            {
                break;
            }
            BaseDialog candidate = it.next();
            if(candidate.getClass() == targetClass)
            {
                target = candidate;
                break;
            }
        }
        if(target == null)
        {
            Log.e("KPViewMgr", "1、view 为空了;2、已经移除了;3、是否重复移除了");
            return;
        }
        this.depth--;
        this.viewStack.remove(target);
        if(target.view != null)
        {
            ((ViewGroup) target.view.getParent()).removeView(target.view);
            target.view = null;
        }
        // The current top is shown again even when the removed view was not the top, and the
        // removed view gets no onDestroy.
        if(this.viewStack.size() > 0)
        {
            BaseDialog topOfStack = this.viewStack.peek();
            topOfStack.show();

            KPLog.i("newTopView: " + topOfStack.toString());
        }
        KPLog.i("removeView: " + target.toString() + "  size = " + this.depth);
    }

    public final void showView(Class<?> viewClass)
    {
        showViewAs(viewClass, null, null);
    }
    /**
     * A null or empty requestedTag falls back to the class name, so every pushed view has a tag
     * for duplicate checks such as those in showAntiDialog.
     */
    public final void showViewAs(Class viewClass, Object data, String requestedTag)
    {
        this.activity = this.currentActivity;
        if(this.viewStack == null)
        {
            this.viewStack = new Stack<BaseDialog>();
        }
        try
        {
            // 生成Object实例
            Object obj = viewClass.getDeclaredConstructor().newInstance();

            // 判断对象是否为 BaseView的子对象
            if(!(obj instanceof BaseDialog))
            {
                KPLog.i("不是 BaseView 的子对象");
                return;
            }
            this.currentView = (BaseDialog) obj;
            String tag = requestedTag == null || requestedTag.length() == 0 ? viewClass.getName() : requestedTag;
            this.currentView.tag = tag;
            this.currentView.callback = null;
            this.pendingData = data;
        }
        catch (InstantiationException ie)
        {
            // Every reflection failure clears currentView and pendingData, so the code below only
            // logs and pushes nothing.
            ie.printStackTrace();
            this.currentView = null;
            this.pendingData = null;
        }
        catch (IllegalAccessException e)
        {
            e.printStackTrace();
            this.currentView = null;
            this.pendingData = null;
        }
        catch (NoSuchMethodException ne)
        {
            ne.printStackTrace();
            this.currentView = null;
            this.pendingData = null;
        }
        catch (InvocationTargetException icte)
        {
            icte.printStackTrace();
            this.currentView = null;
            this.pendingData = null;
        }

        BaseDialog previousTop;
        if(this.currentView == null)
        {
            KPLog.i("不是 BaseView 的子对象");
        } else
        {
            this.depth++;
            // Hide the previous top before pushing; popTopView and removeView re-show it.
            if(this.viewStack.size() >= 1)
            {
                previousTop = this.viewStack.peek();
                previousTop.hide();
            }
            // Requires currentView.view to be non-null after setData and setActivity, and activity
            // to be non-null, because both are used just below.
            this.currentView.setData(this.pendingData);

            this.currentView.setActivity(this.activity);
            this.viewStack.push(this.currentView);
            AlphaAnimation animation = new AlphaAnimation(0.0F, 1.0F);
            animation.setDuration(300L);
            this.currentView.view.startAnimation(animation);
            KPLog.i("showView: " + this.currentView.toString() + "  size = " + this.depth + "  activity = " + this.activity.toString());
        }
    }
    public final void showViewWithData(Class<?> viewClass, Object pendingData)
    {
        showViewAs(viewClass, pendingData, null);
    }
    
}
